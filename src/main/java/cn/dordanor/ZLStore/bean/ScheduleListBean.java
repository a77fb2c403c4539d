/*
 * Empty class with no fields that does not extend BaseBean.
 */
package cn.dordanor.ZLStore.bean;

public class ScheduleListBean {
}
