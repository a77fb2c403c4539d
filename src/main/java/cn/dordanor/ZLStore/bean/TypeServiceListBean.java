/*
 * Adds nothing to BaseBean; only code and message are available.
 */
package cn.dordanor.ZLStore.bean;

public class TypeServiceListBean extends BaseBean {
}
