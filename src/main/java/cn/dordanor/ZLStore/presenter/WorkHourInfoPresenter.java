/*
 * Fetches work hour information for a tid and reports it through BaseView's generic data
 * callbacks, showing a loading indicator while the request runs.
 */
package cn.dordanor.ZLStore.presenter;

import cn.dordanor.ZLStore.bean.WorkHourInfoBean;
import cn.dordanor.ZLStore.retrofit.ApiCallback;
import cn.dordanor.ZLStore.retrofit.MySubsriber;
import cn.dordanor.ZLStore.view.BaseView;

public class WorkHourInfoPresenter extends BasePresenter<BaseView> {

    public WorkHourInfoPresenter(BaseView view) {
        attachView(view);
    }

    /**
     * Sends timeStamp first, then requestCheck and tid, and no uid. Callers must keep this
     * order.
     */
    public void getWorkHourInfo(String timeStamp, String requestCheck, String tid) {
        // Shown before queueing; onCompleted, not the success or failure branch, hides it again.
        mvpView.showLoading();
        addSubscription(mMapApi.WorkHourInfo(timeStamp, requestCheck, tid), new MySubsriber<>(new ApiCallback<WorkHourInfoBean>() {

            @Override
            public void onSuccess(WorkHourInfoBean model) {
                // The WorkHourInfoBean goes to the generic getDataSuccess unchanged.
                mvpView.getDataSuccess(model);
            }

            @Override
            public void onFailure(int code, String msg) {
                // Only msg is forwarded; the failure code is dropped.
                mvpView.getDataFailed(msg);
            }

            @Override
            public void onCompleted() {
                mvpView.hideLoading();
            }
        }));

    }

}
