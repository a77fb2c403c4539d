package cn.dordanor.ZLStore.presenter;

import cn.dordanor.ZLStore.bean.BaseBean;
import cn.dordanor.ZLStore.retrofit.ApiCallback;
import cn.dordanor.ZLStore.retrofit.MySubsriber;
import cn.dordanor.ZLStore.view.BaseView;

public class OrderComplainPresenter extends BasePresenter<BaseView> {
    public OrderComplainPresenter(BaseView view) {
        attachView(view);
    }

    /**
     * Starts in the same order as the cancel request (timeStamp, requestCheck, uid, orderId).
     * After that, complainType and then remark follow, so keep the positions matched.
     */
    public void getOrderComplain(String timeStamp, String requestCheck, String uid, String orderId, String complainType, String remark) {
        mvpView.showLoading();
        addSubscription(mMapApi.OrderComplain(timeStamp, requestCheck, uid, orderId, complainType, remark), new MySubsriber<BaseBean>(new ApiCallback<BaseBean>() {
            @Override
            public void onSuccess(BaseBean baseBean) {
                mvpView.getDataSuccess(baseBean);
            }

            @Override
            public void onFailure(int code, String msg) {
                mvpView.getDataFailed(msg);
            }

            // The indicator is hidden only on completion.
            @Override
            public void onCompleted() {
                mvpView.hideLoading();
            }
        }));
    }

}
