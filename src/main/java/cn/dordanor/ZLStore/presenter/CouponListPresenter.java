/*
 * Loads the coupon list through mMapApi for a CouponListView. The ApiCallback inside a MySubsriber
 * forwards the bean on success and only the message on failure.
 */
package cn.dordanor.ZLStore.presenter;

import cn.dordanor.ZLStore.bean.CouponListBean;
import cn.dordanor.ZLStore.retrofit.ApiCallback;
import cn.dordanor.ZLStore.retrofit.MySubsriber;
import cn.dordanor.ZLStore.view.CouponListView;

public class CouponListPresenter extends BasePresenter<CouponListView> {
    public CouponListPresenter(CouponListView view) {
        attachView(view);
    }

    /**
     * requestCheck is forwarded unchanged. Both arguments are Strings, so keep their order
     * matching mMapApi.CouponList.
     */
    public void getCouponList(String timeStamp, String requestCheck) {
        addSubscription(mMapApi.CouponList(timeStamp, requestCheck), new MySubsriber<CouponListBean>(new ApiCallback<CouponListBean>() {
            @Override
            public void onSuccess(CouponListBean couponListBean) {
                // The CouponListBean is handed over exactly as received, with no filtering here.
                mvpView.getCouponListSuccess(couponListBean);
            }

            @Override
            public void onFailure(int code, String msg) {
                mvpView.getCouponListFailed(msg);
            }

            // Left empty because this request never calls showLoading, so there is no indicator to
            // hide.
            @Override
            public void onCompleted() {
            }
        }));
    }

}
