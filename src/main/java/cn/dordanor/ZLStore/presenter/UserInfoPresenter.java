/*
 * Fetches a user's profile for uid and hands the resulting UserInfoBean to a UserInfoView, without
 * showing a loading indicator, so onCompleted has nothing to do.
 */
package cn.dordanor.ZLStore.presenter;

import cn.dordanor.ZLStore.bean.UserInfoBean;
import cn.dordanor.ZLStore.retrofit.ApiCallback;
import cn.dordanor.ZLStore.retrofit.MySubsriber;
import cn.dordanor.ZLStore.view.UserInfoView;

public class UserInfoPresenter extends BasePresenter<UserInfoView> {

    public UserInfoPresenter(UserInfoView view) {
        attachView(view);
    }

    public void getUserInfo(String timeStamp, String requestCheck, String uid) {
        addSubscription(mMapApi.UserInfo(timeStamp, requestCheck, uid), new MySubsriber<>(new ApiCallback<UserInfoBean>() {

            @Override
            public void onSuccess(UserInfoBean model) {
                mvpView.getUserInfoSuccess((model));
            }

            @Override
            public void onFailure(int code, String msg) {
                // Only msg reaches the view; the numeric failure code is dropped, so the view
                // cannot tell failure kinds apart by code.
                mvpView.getUserInfoFailed(msg);
            }

            @Override
            public void onCompleted() {
            }
        }));

    }

}
