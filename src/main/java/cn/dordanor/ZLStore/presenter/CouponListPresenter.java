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
     * coupon_state is forwarded unchanged. Both arguments are Strings, so keep their order
     * matching mMapApi.CouponList.
     */
    public void getCouponList(String customer_uuid, String coupon_state) {
        addSubscription(mMapApi.CouponList(customer_uuid, coupon_state), new MySubsriber<CouponListBean>(new ApiCallback<CouponListBean>() {
            @Override
            public void onSuccess(CouponListBean couponListBean) {
                mvpView.getCouponListSuccess(couponListBean);
            }

            // The failure code is discarded; only msg reaches the view.
            @Override
            public void onFailure(int code, String msg) {
                mvpView.getCouponListFailed(msg);
            }

            @Override
            public void onCompleted() {
            }
        }));
    }

}
