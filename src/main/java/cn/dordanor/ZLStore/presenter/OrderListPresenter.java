/*
 * Loads one page of a user's orders through mMapApi and reports to a BaseView. showLoading runs
 * before the request and hideLoading runs from onCompleted. The OrderListBean goes to
 * getDataSuccess, and failures send only the message to getDataFailed.
 */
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
     * uid, state and page are all Strings passed by position, so a swap still compiles.
     */
    public void getOrderList(String timeStamp, String requestCheck, String uid, String state, String page) {
        // Shown before subscribing, so each call of getOrderList raises the indicator again.
        mvpView.showLoading();
        addSubscription(mMapApi.OrderList(timeStamp, requestCheck, uid, state, page), new MySubsriber<OrderListBean>(new ApiCallback<OrderListBean>() {
            @Override
            public void onSuccess(OrderListBean orderListBean) {
                mvpView.getDataSuccess(orderListBean);
            }

            @Override
            public void onFailure(int code, String msg) {
                // The failure code is dropped.
                mvpView.getDataFailed(msg);
            }

            @Override
            public void onCompleted() {
                mvpView.hideLoading();
            }
        }));
    }

}
