/*
 * Requests a signed WeChat Pay payload for a recharge option and passes the
 * UserRechargeWeChatPaySignatureBean to a view with dedicated success and failure callbacks. No
 * loading indicator is shown around this request.
 */
package cn.dordanor.ZLStore.presenter;

import cn.dordanor.ZLStore.bean.UserRechargeWeChatPaySignatureBean;
import cn.dordanor.ZLStore.retrofit.ApiCallback;
import cn.dordanor.ZLStore.retrofit.MySubsriber;
import cn.dordanor.ZLStore.view.UserRechargeWeChatPaySignatureView;

public class UserRechargeWeChatPaySignaturePresenter extends BasePresenter<UserRechargeWeChatPaySignatureView> {

    public UserRechargeWeChatPaySignaturePresenter(UserRechargeWeChatPaySignatureView view) {
        attachView(view);
    }

    public void getUserRechargeWeChatPaySignature(String timeStamp, String requestCheck, String uid, String optionId) {
        // optionId selects the recharge option; it is sent after uid, matching the Alipay
        // signature request's argument order.
        addSubscription(mMapApi.UserRechargeWeChatPaySignature(timeStamp, requestCheck, uid, optionId), new MySubsriber<>(new ApiCallback<UserRechargeWeChatPaySignatureBean>() {

            @Override
            public void onSuccess(UserRechargeWeChatPaySignatureBean model) {
                mvpView.getUserRechargeWeChatPaySignatureSuccess((model));
            }

            @Override
            public void onFailure(int code, String msg) {
                mvpView.getUserRechargeWeChatPaySignatureFailed(msg);
            }

            // Empty, since nothing was shown that would need hiding.
            @Override
            public void onCompleted() {
            }
        }));

    }

}
