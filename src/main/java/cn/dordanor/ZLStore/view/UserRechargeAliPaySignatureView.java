/*
 * Receives the recharge Alipay signature bean or an error message, plus hooks to show and hide a
 * loading indicator.
 */
package cn.dordanor.ZLStore.view;

import cn.dordanor.ZLStore.bean.UserRechargeAliPaySignatureBean;

public interface UserRechargeAliPaySignatureView {

    void getUserRechargeAliPaySignatureSuccess(UserRechargeAliPaySignatureBean bean);

    void getUserRechargeAliPaySignatureFailed(String errorMessage);

    void showLoading();

    void hideLoading();


}
