/*
 * Adds nothing to BaseBean, so only code and message are read.
 */
package cn.dordanor.ZLStore.bean;

public class ProvinceCityListBean extends BaseBean {
}
