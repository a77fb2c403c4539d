/*
 * Fetches the cancel-order explanation through mMapApi and hands it to a CancelOrderExplainView. A
 * MySubsriber wraps the ApiCallback: success delivers the CancelOrderExplainBean, failure delivers
 * the message, and completion does nothing.
 */
package cn.dordanor.ZLStore.presenter;

import cn.dordanor.ZLStore.bean.CancelOrderExplainBean;
import cn.dordanor.ZLStore.retrofit.ApiCallback;
import cn.dordanor.ZLStore.retrofit.MySubsriber;
import cn.dordanor.ZLStore.view.CancelOrderExplainView;

public class CancelOrderExplainPresenter extends BasePresenter<CancelOrderExplainView> {
    public CancelOrderExplainPresenter(CancelOrderExplainView view) {
        attachView(view);
    }

    /**
     * Both values are Strings passed by position. A swapped timeStamp and requestCheck still
     * compiles, so keep the order of mMapApi.CancelOrderExplain.
     */
    public void getCancelOrderExplain(String timeStamp, String requestCheck) {
        addSubscription(mMapApi.CancelOrderExplain(timeStamp, requestCheck), new MySubsriber<CancelOrderExplainBean>(new ApiCallback<CancelOrderExplainBean>() {
            @Override
            public void onSuccess(CancelOrderExplainBean cancelOrderExplainBean) {
                mvpView.getCancelOrderExplainSuccess(cancelOrderExplainBean);
            }

            @Override
            public void onFailure(int code, String msg) {
                // The numeric failure code is dropped, so the view gets only msg.
                mvpView.getCancelOrderExplainFailed(msg);
            }

            // Left empty because this request never calls showLoading, so there is no indicator to
            // hide.
            @Override
            public void onCompleted() {
            }
        }));
    }

}
