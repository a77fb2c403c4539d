/*
 * Changes the password of uid, sending the old and new passwords to the API, and reports the
 * result through BaseView's generic callbacks while a loading indicator is visible.
 */
package cn.dordanor.ZLStore.presenter;

import cn.dordanor.ZLStore.bean.BaseBean;
import cn.dordanor.ZLStore.retrofit.ApiCallback;
import cn.dordanor.ZLStore.retrofit.MySubsriber;
import cn.dordanor.ZLStore.view.BaseView;

public class UserModifyPasswordPresenter extends BasePresenter<BaseView> {

    public UserModifyPasswordPresenter(BaseView view) {
        attachView(view);
    }

    /**
     * oldPassword comes before newPassword here. The order is passed to the
     * API unchanged, so callers must match it.
     */
    public void getUserModifyPassword(String timeStamp, String requestCheck, String uid, String oldPassword, String newPassword) {
        // Loading is shown before the request is queued and cleared only in onCompleted; the
        // success and failure branches leave it alone.
        mvpView.showLoading();
        addSubscription(mMapApi.UserModifyPassword(timeStamp, requestCheck, uid, oldPassword, newPassword), new MySubsriber<>(new ApiCallback<BaseBean>() {

            @Override
            public void onSuccess(BaseBean model) {
                mvpView.getDataSuccess(model);
            }

            @Override
            public void onFailure(int code, String msg) {
                // Only msg is forwarded; the failure code is dropped.
                mvpView.getDataFailed(msg);
            }

            @Override
            public void onCompleted() {
                mvpView.hideLoading();
            }
        }));

    }

}
