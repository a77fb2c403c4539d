/*
 * Submits a login through mMapApi and reports to a BaseView. showLoading runs first and
 * hideLoading runs from onCompleted. The LoginBean goes to the generic getDataSuccess, and
 * failures send only the message to getDataFailed.
 */
package cn.dordanor.ZLStore.presenter;

import cn.dordanor.ZLStore.bean.LoginBean;
import cn.dordanor.ZLStore.retrofit.ApiCallback;
import cn.dordanor.ZLStore.retrofit.MySubsriber;
import cn.dordanor.ZLStore.view.BaseView;

public class LoginPresenter extends BasePresenter<BaseView> {
    public LoginPresenter(BaseView view) {
        attachView(view);
    }

    /**
     * mobile comes before password, matching mMapApi.Login by position. All six are Strings, so a
     * reordering still compiles.
     */
    public void getLogin(String timeStamp, String requestCheck, String mobile, String password, String deviceType, String jpushToken) {
        // The indicator goes up before the request is subscribed. It comes down only in
        // onCompleted.
        mvpView.showLoading();
        addSubscription(mMapApi.Login(timeStamp, requestCheck, mobile, password, deviceType, jpushToken), new MySubsriber<LoginBean>(new ApiCallback<LoginBean>() {
            @Override
            public void onSuccess(LoginBean loginBean) {
                // The view gets the LoginBean through the same getDataSuccess that other
                // presenters call with their own beans.
                mvpView.getDataSuccess(loginBean);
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
