/*
 * Deletes an order through mMapApi and reports to an OrderDeleteView. The response is a plain
 * BaseBean, and success or failure goes to the view's delete-specific callbacks.
 */
package cn.dordanor.ZLStore.presenter;

import cn.dordanor.ZLStore.bean.BaseBean;
import cn.dordanor.ZLStore.retrofit.ApiCallback;
import cn.dordanor.ZLStore.retrofit.MySubsriber;
import cn.dordanor.ZLStore.view.OrderDeleteView;

public class OrderDeletePresenter extends BasePresenter<OrderDeleteView> {
    public OrderDeletePresenter(OrderDeleteView view) {
        attachView(view);
    }

    /**
     * uid is passed ahead of orderId. All four Strings go by position, so keep the order of
     * mMapApi.OrderDelete.
     */
    public void getOrderDelete(String timeStamp, String requestCheck, String uid, String orderId) {
        addSubscription(mMapApi.OrderDelete(timeStamp, requestCheck, uid, orderId), new MySubsriber<BaseBean>(new ApiCallback<BaseBean>() {
            @Override
            public void onSuccess(BaseBean baseBean) {
                // The BaseBean is passed on unchanged, so this presenter does no status check.
                mvpView.getOrderDeleteSuccess(baseBean);
            }

            @Override
            public void onFailure(int code, String msg) {
                mvpView.getOrderDeleteFailed(msg);
            }

            // Left empty because no loading indicator is shown for this request.
            @Override
            public void onCompleted() {
            }
        }));
    }

}
