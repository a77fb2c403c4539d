/*
 * Receives order payment check results as an OrdePayCheckBean, or an error message.
 */
package cn.dordanor.ZLStore.view;

import cn.dordanor.ZLStore.bean.OrdePayCheckBean;

public interface OrderPayCheckView {
    void getOrderPayCheckFailed(String errorMessage);

    void getOrderPayCheckSuccess(OrdePayCheckBean bean);
}
