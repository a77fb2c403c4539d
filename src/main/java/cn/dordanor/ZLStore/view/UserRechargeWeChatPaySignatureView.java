/*
 * Receives the user recharge WeChat Pay signature bean on success, or an error message on failure.
 */
package cn.dordanor.ZLStore.view;

import cn.dordanor.ZLStore.bean.UserRechargeWeChatPaySignatureBean;

public interface UserRechargeWeChatPaySignatureView {

    void getUserRechargeWeChatPaySignatureSuccess(UserRechargeWeChatPaySignatureBean data);

    void getUserRechargeWeChatPaySignatureFailed(String errorMessage);



}
