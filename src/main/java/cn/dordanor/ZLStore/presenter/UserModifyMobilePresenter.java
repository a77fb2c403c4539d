/*
 * Changes the mobile number bound to uid, sending the new number together with its code, and
 * reports through BaseView's generic callbacks while a loading indicator is shown.
 */
package cn.dordanor.ZLStore.presenter;

import cn.dordanor.ZLStore.bean.BaseBean;
import cn.dordanor.ZLStore.retrofit.ApiCallback;
import cn.dordanor.ZLStore.retrofit.MySubsriber;
import cn.dordanor.ZLStore.view.BaseView;

public class UserModifyMobilePresenter extends BasePresenter<BaseView> {

    public UserModifyMobilePresenter(BaseView view) {
        attachView(view);
    }

    public void getUserModifyMobile(String timeStamp, String requestCheck, String uid, String mobile, String code) {
        mvpView.showLoading();
        addSubscription(mMapApi.UserModifyMobile(timeStamp, requestCheck, uid, mobile, code), new MySubsriber<>(new ApiCallback<BaseBean>() {

            @Override
            public void onSuccess(BaseBean model) {
                mvpView.getDataSuccess(model);
            }

            @Override
            public void onFailure(int code, String msg) {
                // Inside this callback, code is the failure code, which shadows the enclosing
                // method's code parameter; only msg is passed on to the view.
                mvpView.getDataFailed(msg);
            }

            @Override
            public void onCompleted() {
                mvpView.hideLoading();
            }
        }));

    }

}
