/*
 * Cancels an order through mMapApi and reports to a BaseView. showLoading runs before the request
 * and hideLoading runs from onCompleted. Success and failure go through getDataSuccess and
 * getDataFailed.
 */
package cn.dordanor.ZLStore.presenter;

import cn.dordanor.ZLStore.bean.BaseBean;
import cn.dordanor.ZLStore.retrofit.ApiCallback;
import cn.dordanor.ZLStore.retrofit.MySubsriber;
import cn.dordanor.ZLStore.view.BaseView;

public class OrderCancelPresenter extends BasePresenter<BaseView> {
    public OrderCancelPresenter(BaseView view) {
        attachView(view);
    }

    /**
     * reasonType comes before reason. All arguments are Strings, so keep the order of
     * mMapApi.OrderCancel.
     */
    public void getOrderCancel(String timeStamp, String requestCheck, String uid, String orderId, String reasonType, String reason) {
        // The indicator is shown before subscribing and cleared only in onCompleted.
        mvpView.showLoading();
        addSubscription(mMapApi.OrderCancel(timeStamp, requestCheck, uid, orderId, reasonType, reason), new MySubsriber<BaseBean>(new ApiCallback<BaseBean>() {
            @Override
            public void onSuccess(BaseBean baseBean) {
                mvpView.getDataSuccess(baseBean);
            }

            @Override
            public void onFailure(int code, String msg) {

                // Only msg is forwarded, and the numeric code is dropped.
                mvpView.getDataFailed(msg);
            }

            @Override
            public void onCompleted() {
                mvpView.hideLoading();
            }
        }));
    }

}
