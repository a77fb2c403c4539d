/*
 * Asks the server through mMapApi to receive a coupon for a user and gives the BaseBean reply to a
 * generic BaseView. The view is attached in the constructor before any request, and the callbacks
 * route success, the error message and completion back to it.
 */
package cn.dordanor.ZLStore.presenter;

import cn.dordanor.ZLStore.bean.BaseBean;
import cn.dordanor.ZLStore.retrofit.ApiCallback;
import cn.dordanor.ZLStore.retrofit.MySubsriber;
import cn.dordanor.ZLStore.view.BaseView;

public class ReceiveCouponPresenter extends BasePresenter<BaseView> {

    public ReceiveCouponPresenter(BaseView mvpView) {
        attachView(mvpView);
    }

    /**
     * All four values are positional Strings passed straight through, so swapping uid and
     * couponId would compile unnoticed.
     */
    public void getReceiveCoupon(String timeStamp, String requestCheck, String uid, String couponId) {
        mvpView.showLoading();
        addSubscription(mMapApi.ReceiveCoupon(timeStamp, requestCheck, uid, couponId), new MySubsriber<>(new ApiCallback<BaseBean>() {

            @Override
            public void onSuccess(BaseBean model) {
                mvpView.getDataSuccess(model);
            }

            @Override
            public void onFailure(int code, String msg) {
                // The int code is discarded; getDataFailed receives only the message text.
                mvpView.getDataFailed(msg);
            }

            @Override
            public void onCompleted() {
                // hideLoading is called only from onCompleted; onFailure does not touch the
                // loading state itself.
                mvpView.hideLoading();
            }
        }));
    }
}
