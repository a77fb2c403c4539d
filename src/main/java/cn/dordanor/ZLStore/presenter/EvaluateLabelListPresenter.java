/*
 * Loads the evaluation label list through mMapApi for an EvaluateLabelListView. A
 * MySubsriber-wrapped ApiCallback forwards the bean on success or the message on failure, and
 * completion does nothing.
 */
package cn.dordanor.ZLStore.presenter;

import cn.dordanor.ZLStore.bean.EvaluateLabelListBean;
import cn.dordanor.ZLStore.retrofit.ApiCallback;
import cn.dordanor.ZLStore.retrofit.MySubsriber;
import cn.dordanor.ZLStore.view.EvaluateLabelListView;

public class EvaluateLabelListPresenter extends BasePresenter<EvaluateLabelListView> {
    public EvaluateLabelListPresenter(EvaluateLabelListView view) {
        attachView(view);
    }

    /**
     * timeStamp comes before requestCheck. Both are Strings passed by position to
     * mMapApi.EvaluateLabelList, so keep their order.
     */
    public void getEvaluateLabelList(String timeStamp, String requestCheck) {
        addSubscription(mMapApi.EvaluateLabelList(timeStamp, requestCheck), new MySubsriber<EvaluateLabelListBean>(new ApiCallback<EvaluateLabelListBean>() {
            @Override
            public void onSuccess(EvaluateLabelListBean evaluateLabelListBean) {
                mvpView.getEvaluateLabelListSuccess(evaluateLabelListBean);
            }

            @Override
            public void onFailure(int code, String msg) {
                // The failure code is dropped, so only msg reaches the view.
                mvpView.getEvaluateLabelListFailed(msg);
            }

            @Override
            public void onCompleted() {
            }
        }));
    }

}
