package cn.dordanor.ZLStore.presenter;

import cn.dordanor.ZLStore.bean.OrderDetailBean;
import cn.dordanor.ZLStore.retrofit.ApiCallback;
import cn.dordanor.ZLStore.retrofit.MySubsriber;
import cn.dordanor.ZLStore.view.BaseView;

public class OrderDetailPresenter extends BasePresenter<BaseView> {
    public OrderDetailPresenter(BaseView view) {
        attachView(view);
    }

    /**
     * Starts with customer_uuid, unlike the payment requests, which start with order_uuid. All
     * arguments are Strings, so keep the positional order.
     */
    public void getOrderDetail( String customer_uuid,String order_uuid,String txpayid,String long_code) {
        mvpView.showLoading();
        addSubscription(mMapApi.OrderDetail(customer_uuid,order_uuid,txpayid,long_code), new MySubsriber<OrderDetailBean>(new ApiCallback<OrderDetailBean>() {
            @Override
            public void onSuccess(OrderDetailBean orderDetailBean) {
                mvpView.getDataSuccess(orderDetailBean);
            }

            @Override
            public void onFailure(int code, String msg) {
                mvpView.getDataFailed(msg);
            }

            // The indicator is hidden only here, not in onFailure.
            @Override
            public void onCompleted() {
                mvpView.hideLoading();
            }
        }));
    }

}
