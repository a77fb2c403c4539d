package cn.dordanor.ZLStore.presenter;

import cn.dordanor.ZLStore.bean.OrderListBean;
import cn.dordanor.ZLStore.retrofit.ApiCallback;
import cn.dordanor.ZLStore.retrofit.MySubsriber;
import cn.dordanor.ZLStore.view.BaseView;

public class OrderListPresenter extends BasePresenter<BaseView> {
    public OrderListPresenter(BaseView view) {
        attachView(view);
    }

    /**
     * page, order_types and type are all Strings passed by position, so a swap still compiles.
     */
    public void getOrderList(String customr_phone, String long_code, String page, String order_types, String type) {
        mvpView.showLoading();
        addSubscription(mMapApi.OrderList(customr_phone, long_code, page, order_types, type), new MySubsriber<OrderListBean>(new ApiCallback<OrderListBean>() {
            @Override
            public void onSuccess(OrderListBean paidiebean) {
                mvpView.getDataSuccess(paidiebean);
            }

            @Override
            public void onFailure(int code, String msg) {
                mvpView.getDataFailed(msg);
            }

            // Only this callback hides the indicator; onFailure does not.
            @Override
            public void onCompleted() {
                mvpView.hideLoading();
            }
        }));
    }

}
