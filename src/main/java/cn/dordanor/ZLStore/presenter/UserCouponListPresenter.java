/*
 * Loads a page of a user's coupons, filtered by useState, and reports the UserCouponListBean to a
 * generic BaseView. The view is attached in the constructor. Each request shows loading,
 * subscribes the call through addSubscription, and hides loading in onCompleted.
 */
package cn.dordanor.ZLStore.presenter;

import cn.dordanor.ZLStore.bean.UserCouponListBean;
import cn.dordanor.ZLStore.retrofit.ApiCallback;
import cn.dordanor.ZLStore.retrofit.MySubsriber;
import cn.dordanor.ZLStore.view.BaseView;

public class UserCouponListPresenter extends BasePresenter<BaseView> {

    public UserCouponListPresenter(BaseView mvpView) {
        attachView(mvpView);
    }

    /**
     * useState and page stay Strings and pass through unchanged. useState is not trimmed or
     * checked for empty here.
     */
    public void getUserCouponList(String timeStamp, String requestCheck, String uid, String useState, String page) {
        mvpView.showLoading();
        // uid, useState and page follow timeStamp and requestCheck in the UserCouponList call, in
        // the same order as the parameters.
        addSubscription(mMapApi.UserCouponList(timeStamp, requestCheck, uid, useState, page), new MySubsriber<>(new ApiCallback<UserCouponListBean>() {

            @Override
            public void onSuccess(UserCouponListBean model) {
                mvpView.getDataSuccess(model);
            }

            @Override
            public void onFailure(int code, String msg) {
                // Only msg is passed to the view; code is dropped.
                mvpView.getDataFailed(msg);
            }

            @Override
            public void onCompleted() {
                // This is the only place loading is hidden, never in onFailure.
                mvpView.hideLoading();
            }
        }));
    }
}
