/*
 * Fetches a user's coupon count and reports it to a generic BaseView through getDataSuccess or
 * getDataFailed. The constructor attaches the view. The request method shows loading, subscribes
 * the UserCouponCount call, and hides loading in onCompleted.
 */
package cn.dordanor.ZLStore.presenter;

import cn.dordanor.ZLStore.bean.UserCouponCountBean;
import cn.dordanor.ZLStore.retrofit.ApiCallback;
import cn.dordanor.ZLStore.retrofit.MySubsriber;
import cn.dordanor.ZLStore.view.BaseView;

public class UserCouponCountPresenter extends BasePresenter<BaseView> {

    public UserCouponCountPresenter(BaseView mvpView) {
        attachView(mvpView);
    }

    /**
     * uid is forwarded as a String without parsing.
     */
    public void getUserCouponCount(String timeStamp, String requestCheck, String uid) {
        mvpView.showLoading();
        addSubscription(mMapApi.UserCouponCount(timeStamp, requestCheck, uid), new MySubsriber<>(new ApiCallback<UserCouponCountBean>() {

            @Override
            public void onSuccess(UserCouponCountBean model) {
                mvpView.getDataSuccess(model);
            }

            @Override
            public void onFailure(int code, String msg) {
                // The int code is ignored, so the view sees only msg.
                mvpView.getDataFailed(msg);
            }

            @Override
            public void onCompleted() {
                // hideLoading is called only here; onFailure does not hide loading itself.
                mvpView.hideLoading();
            }
        }));
    }
}
