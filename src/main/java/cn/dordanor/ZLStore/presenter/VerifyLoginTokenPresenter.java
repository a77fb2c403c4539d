/*
 * Sends a login token with uid to the server for checking and passes the result to a
 * VerifyLoginTokenView; the single request method queues one call through addSubscription.
 */
package cn.dordanor.ZLStore.presenter;

import cn.dordanor.ZLStore.bean.BaseBean;
import cn.dordanor.ZLStore.retrofit.ApiCallback;
import cn.dordanor.ZLStore.retrofit.MySubsriber;
import cn.dordanor.ZLStore.view.VerifyLoginTokenView;

public class VerifyLoginTokenPresenter extends BasePresenter<VerifyLoginTokenView> {

    public VerifyLoginTokenPresenter(VerifyLoginTokenView view) {
        attachView(view);
    }

    /**
     * Checks loginToken for uid without a loading indicator. Results go to
     * VerifyLoginTokenView's own callbacks.
     */
    public void getVerifyLoginToken(String timeStamp, String requestCheck, String uid, String loginToken) {
        // loginToken follows uid; both come from the caller, and this class keeps no copy of them.
        addSubscription(mMapApi.VerifyLoginToken(timeStamp, requestCheck, uid, loginToken), new MySubsriber<>(new ApiCallback<BaseBean>() {

            @Override
            public void onSuccess(BaseBean model) {
                mvpView.getVerifyLoginTokenSuccess((model));
            }

            @Override
            public void onFailure(int code, String msg) {
                // Only msg is forwarded; the failure code is dropped.
                mvpView.getVerifyLoginTokenFailed(msg);
            }

            @Override
            public void onCompleted() {
            }
        }));

    }

}
