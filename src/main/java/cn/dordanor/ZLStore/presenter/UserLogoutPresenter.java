/*
 * Logs a user out for uid and reports the outcome through the generic BaseView callbacks.
 * getUserLogout shows loading before queueing the request with addSubscription, and onCompleted
 * hides it again.
 */
package cn.dordanor.ZLStore.presenter;

import cn.dordanor.ZLStore.bean.BaseBean;
import cn.dordanor.ZLStore.retrofit.ApiCallback;
import cn.dordanor.ZLStore.retrofit.MySubsriber;
import cn.dordanor.ZLStore.view.BaseView;

public class UserLogoutPresenter extends BasePresenter<BaseView> {

    public UserLogoutPresenter(BaseView view) {
        attachView(view);
    }

    public void getUserLogout(String timeStamp, String requestCheck, String uid) {
        // Shown before the request is queued; the matching hideLoading is in onCompleted, not in
        // the success or failure branches.
        mvpView.showLoading();
        addSubscription(mMapApi.UserLogout(timeStamp, requestCheck, uid), new MySubsriber<>(new ApiCallback<BaseBean>() {

            @Override
            public void onSuccess(BaseBean model) {
                mvpView.getDataSuccess(model);
            }

            @Override
            public void onFailure(int code, String msg) {
                mvpView.getDataFailed(msg);
            }

            @Override
            public void onCompleted() {
                mvpView.hideLoading();
            }
        }));

    }

}
