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
     * All four ids are positional Strings passed straight through, so swapping platformCouponId
     * and storeCouponId would compile unnoticed.
     */
    public void getReceiveCoupon(String mobile, String platformCouponId, String storeCouponId, String userId) {
        mvpView.showLoading();
        addSubscription(mMapApi.ReceiveCoupon(mobile, platformCouponId, storeCouponId, userId), new MySubsriber<>(new ApiCallback<BaseBean>() {

            @Override
            public void onSuccess(BaseBean model) {
                mvpView.getDataSuccess(model);
            }

            @Override
            public void onFailure(int code, String msg) {
                // The failure code is discarded and the view gets only msg; loading stays up until
                // onCompleted.
                mvpView.getDataFailed(msg);
            }

            @Override
            public void onCompleted() {
                mvpView.hideLoading();
            }
        }));
    }
}
