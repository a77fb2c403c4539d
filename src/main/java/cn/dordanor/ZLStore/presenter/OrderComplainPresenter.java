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
     * Starts in the same order as the cancel request (txpayid, customer_tel, customer_uuid,
     * order_uuid). After that, long_code and then text follow, so keep the positions matched.
     */
    public void getOrderComplain(String txpayid, String customer_tel, String customer_uuid, String order_uuid, String long_code, String text) {
        mvpView.showLoading();
        addSubscription(mMapApi.OrderComplain(txpayid, customer_tel, customer_uuid, order_uuid, long_code, text), new MySubsriber<BaseBean>(new ApiCallback<BaseBean>() {
            @Override
            public void onSuccess(BaseBean paidiebean) {
                mvpView.getDataSuccess(paidiebean);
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
