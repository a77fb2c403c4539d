/*
 * Requests a signed Alipay payment payload for a recharge option and delivers the
 * UserRechargeAliPaySignatureBean to a view with dedicated success and failure callbacks. The
 * request is queued through addSubscription on mMapApi, and the loading indicator shown beforehand
 * is cleared in onCompleted.
 */
package cn.dordanor.ZLStore.presenter;

import cn.dordanor.ZLStore.bean.UserRechargeAliPaySignatureBean;
import cn.dordanor.ZLStore.retrofit.ApiCallback;
import cn.dordanor.ZLStore.retrofit.MySubsriber;
import cn.dordanor.ZLStore.view.UserRechargeAliPaySignatureView;

public class UserRechargeAliPaySignaturePresenter extends BasePresenter<UserRechargeAliPaySignatureView> {

    public UserRechargeAliPaySignaturePresenter(UserRechargeAliPaySignatureView view) {
        attachView(view);
    }

    /**
     * Requests the Alipay signature for optionId. Unlike the WeChat signature request, this one
     * shows a loading indicator first.
     */
    public void getUserRechargeAliPaySignature(String timeStamp, String requestCheck, String uid, String optionId) {
        mvpView.showLoading();
        addSubscription(mMapApi.UserRechargeAliPaySignature(timeStamp, requestCheck, uid, optionId), new MySubsriber<>(new ApiCallback<UserRechargeAliPaySignatureBean>() {

            @Override
            public void onSuccess(UserRechargeAliPaySignatureBean model) {
                mvpView.getUserRechargeAliPaySignatureSuccess((model));
            }

            @Override
            public void onFailure(int code, String msg) {
                // The view receives only msg, not the numeric failure code, so it must decide what
                // to show from the text alone.
                mvpView.getUserRechargeAliPaySignatureFailed(msg);
            }

            @Override
            public void onCompleted() {
                mvpView.hideLoading();
            }
        }));

    }

}
