/*
 * Loads the services attached to one technician, picked by tid, and reports the result to a
 * TechnicianAttachServiceListView through its own success and failure methods. The view is
 * attached in the constructor before any request. The request method shows loading first,
 * subscribes the call through addSubscription, and hides loading when onCompleted runs.
 */
package cn.dordanor.ZLStore.presenter;

import cn.dordanor.ZLStore.bean.TechnicianAttachServiceListBean;
import cn.dordanor.ZLStore.retrofit.ApiCallback;
import cn.dordanor.ZLStore.retrofit.MySubsriber;
import cn.dordanor.ZLStore.view.TechnicianAttachServiceListView;

public class TechnicianAttachServiceListPresenter extends BasePresenter<TechnicianAttachServiceListView> {

    public TechnicianAttachServiceListPresenter(TechnicianAttachServiceListView mvpView) {
        attachView(mvpView);
    }

    /**
     * timeStamp, requestCheck and tid are forwarded positionally. Mixing up requestCheck and tid
     * compiles, because both are Strings.
     */
    public void getTechnicianAttachServiceList(String timeStamp, String requestCheck, String tid) {
        mvpView.showLoading();
        // The anonymous ApiCallback is wrapped in MySubsriber and registered with addSubscription
        // alongside the observable built by TechnicianAttachServiceList.
        addSubscription(mMapApi.TechnicianAttachServiceList(timeStamp, requestCheck, tid), new MySubsriber<>(new
                ApiCallback<TechnicianAttachServiceListBean>() {

                    @Override
                    public void onSuccess(TechnicianAttachServiceListBean model) {
                        mvpView.getTechnicianAttachServiceListSuccess(model);
                    }

                    @Override
                    public void onFailure(int code, String msg) {
                        // Failure forwards only the message text; the int code goes nowhere.
                        mvpView.getTechnicianAttachServiceListFailed(msg);
                    }

                    @Override
                    public void onCompleted() {
                        // This is the only place loading is hidden, so onFailure leaves it to
                        // completion.
                        mvpView.hideLoading();
                    }
                }));
    }
}
