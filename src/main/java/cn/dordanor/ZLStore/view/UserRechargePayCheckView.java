/*
 * Receives the recharge payment check result as an OrdePayCheckBean, or an error message on
 * failure.
 */
package cn.dordanor.ZLStore.view;

import cn.dordanor.ZLStore.bean.OrdePayCheckBean;

public interface UserRechargePayCheckView {


    void getUserRechargePayCheckSuccess(OrdePayCheckBean bean);

    void getUserRechargePayCheckFailed(String errorMessage);



}
