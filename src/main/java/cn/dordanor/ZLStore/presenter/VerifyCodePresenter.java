/*
 * Asks the server to send a verification code to a mobile number and reports the outcome to a
 * VerifyCodeView through its own success and failure methods, without a loading indicator.
 */
package cn.dordanor.ZLStore.presenter;

import cn.dordanor.ZLStore.bean.BaseBean;
import cn.dordanor.ZLStore.retrofit.ApiCallback;
import cn.dordanor.ZLStore.retrofit.MySubsriber;
import cn.dordanor.ZLStore.view.VerifyCodeView;

public class VerifyCodePresenter extends BasePresenter<VerifyCodeView> {

    public VerifyCodePresenter(VerifyCodeView view) {
        attachView(view);
    }

    /**
     * Requests a code for mobile. purpose goes to the API unchanged.
     */
    public void getVerifyCode(String timeStamp, String requestCheck, String mobile, String purpose) {
        addSubscription(mMapApi.VerifyCode(timeStamp, requestCheck, mobile, purpose), new MySubsriber<>(new ApiCallback<BaseBean>() {

            @Override
            public void onSuccess(BaseBean model) {
                // The BaseBean is passed straight through; this presenter does not inspect it.
                mvpView.getVerifyCodeSuccess((model));
            }

            @Override
            public void onFailure(int code, String msg) {
                mvpView.getVerifyCodeFailed(msg);
            }

            // Nothing to undo here, since no loading was shown.
            @Override
            public void onCompleted() {
            }
        }));

    }

}
