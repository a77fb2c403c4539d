/*
 * Receives the order balance payment result as an OrdePayCheckBean, or an error message.
 */
package cn.dordanor.ZLStore.view;

import cn.dordanor.ZLStore.bean.OrdePayCheckBean;

public interface OrderBalancePayView<T> {

    void getOrderBalancePaySuccess(OrdePayCheckBean bean);

    void getOrderBalancePayFailed(String errorMessage);



}
