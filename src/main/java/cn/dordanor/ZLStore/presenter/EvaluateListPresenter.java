/*
 * Loads one page of evaluations through mMapApi and reports to a BaseView. showLoading runs before
 * the request and hideLoading runs on completion, with results sent to getDataSuccess or
 * getDataFailed.
 */
package cn.dordanor.ZLStore.presenter;

import cn.dordanor.ZLStore.bean.EvaluateListBean;
import cn.dordanor.ZLStore.retrofit.ApiCallback;
import cn.dordanor.ZLStore.retrofit.MySubsriber;
import cn.dordanor.ZLStore.view.BaseView;

public class EvaluateListPresenter extends BasePresenter<BaseView> {
    public EvaluateListPresenter(BaseView view) {
        attachView(view);
    }

    /**
     * tid goes before page. page is a String forwarded unchanged, so any numbering is up to the
     * caller.
     */
    public void getEvaluateList(String timeStamp, String requestCheck, String tid, String page) {
        mvpView.showLoading();
        addSubscription(mMapApi.EvaluateList(timeStamp, requestCheck, tid, page), new MySubsriber<EvaluateListBean>(new ApiCallback<EvaluateListBean>() {
            @Override
            public void onSuccess(EvaluateListBean evaluateListBean) {
                mvpView.getDataSuccess(evaluateListBean);
            }

            @Override
            public void onFailure(int code, String msg) {
                mvpView.getDataFailed(msg);
            }

            @Override
            public void onCompleted() {
                mvpView.hideLoading();
            }
        }));
    }

}
