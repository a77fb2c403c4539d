/*
 * Submits an order evaluation through mMapApi and reports to an OrderEvaluateView. showLoading
 * runs first and hideLoading runs from onCompleted. Success sends the returned BaseBean to
 * getOrderEvaluateSuccess, and failure sends only the message to getOrderEvaluateFailed.
 */
package cn.dordanor.ZLStore.presenter;

import cn.dordanor.ZLStore.bean.BaseBean;
import cn.dordanor.ZLStore.retrofit.ApiCallback;
import cn.dordanor.ZLStore.retrofit.MySubsriber;
import cn.dordanor.ZLStore.view.OrderEvaluateView;

public class OrderEvaluatePresenter extends BasePresenter<OrderEvaluateView> {
    public OrderEvaluatePresenter(OrderEvaluateView view) {
        attachView(view);
    }

    /**
     * evaluateLevel and evaluateLabelId are sent as Strings unchanged, so any formatting of them
     * is up to the caller. All seven positional arguments must match mMapApi.OrderEvaluate.
     */
    public void getOrderEvaluate(String timeStamp, String requestCheck, String uid, String orderId, String evaluateLevel, String evaluateLabelId, String evaluateContent) {
        // The indicator goes up before subscribing and is cleared only in onCompleted.
        mvpView.showLoading();
        addSubscription(mMapApi.OrderEvaluate(timeStamp, requestCheck, uid, orderId, evaluateLevel, evaluateLabelId, evaluateContent), new MySubsriber<BaseBean>(new ApiCallback<BaseBean>() {
            @Override
            public void onSuccess(BaseBean orderevaluatedbean) {
                // The result is a plain BaseBean with no evaluation-specific type, passed on
                // unchanged.
                mvpView.getOrderEvaluateSuccess(orderevaluatedbean);
            }

            @Override
            public void onFailure(int code, String msg) {
                // The numeric code is discarded, so only msg reaches the view.
                mvpView.getOrderEvaluateFailed(msg);
            }

            @Override
            public void onCompleted() {
                mvpView.hideLoading();
            }
        }));
    }

}
