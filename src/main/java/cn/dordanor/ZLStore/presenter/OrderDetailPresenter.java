/*
 * Loads one order's details through mMapApi and reports to a BaseView. showLoading runs before the
 * request and hideLoading runs from onCompleted. The OrderDetailBean goes to getDataSuccess, and
 * failures send the message to getDataFailed.
 */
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
     * uid comes before orderId, as in the balance pay and pay check requests. All arguments are
     * Strings, so keep the positional order.
     */
    public void getOrderDetail( String timeStamp,String requestCheck,String uid,String orderId) {
        // The indicator is shown before subscribing so the view signals the pending request.
        mvpView.showLoading();
        addSubscription(mMapApi.OrderDetail(timeStamp,requestCheck,uid,orderId), new MySubsriber<OrderDetailBean>(new ApiCallback<OrderDetailBean>() {
            @Override
            public void onSuccess(OrderDetailBean orderDetailBean) {
                mvpView.getDataSuccess(orderDetailBean);
            }

            @Override
            public void onFailure(int code, String msg) {
                // The failure code is dropped, so the view sees only msg.
                mvpView.getDataFailed(msg);
            }

            @Override
            public void onCompleted() {
                mvpView.hideLoading();
            }
        }));
    }

}
