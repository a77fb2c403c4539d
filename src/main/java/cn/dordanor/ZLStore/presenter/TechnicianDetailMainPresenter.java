/*
 * Fetches the main detail of one technician for a given user and location and reports it to a
 * TechnicianDetailMainView through that view's own success and failure callbacks. No loading state
 * is shown or hidden here, so onCompleted is left empty.
 */
package cn.dordanor.ZLStore.presenter;

import cn.dordanor.ZLStore.bean.TechnicianDetailMainBean;
import cn.dordanor.ZLStore.retrofit.ApiCallback;
import cn.dordanor.ZLStore.retrofit.MySubsriber;
import cn.dordanor.ZLStore.view.TechnicianDetailMainView;

public class TechnicianDetailMainPresenter extends BasePresenter<TechnicianDetailMainView> {

    public TechnicianDetailMainPresenter(TechnicianDetailMainView mvpView) {
        attachView(mvpView);
    }

    /**
     * latLong and the other values are Strings forwarded without parsing or range checks.
     */
    public void getTechnicianDetailMain(String timeStamp, String requestCheck, String uid, String latLong, String tid) {
        // The five Strings go to TechnicianDetailMain in the order uid, latLong, tid after
        // timeStamp and requestCheck. This differs from the parameter names' grouping elsewhere,
        // so check the order when editing.
        addSubscription(mMapApi.TechnicianDetailMain(timeStamp, requestCheck, uid, latLong, tid), new MySubsriber<>(new
                ApiCallback<TechnicianDetailMainBean>() {

                    @Override
                    public void onSuccess(TechnicianDetailMainBean model) {
                        mvpView.getTechnicianDetailMainSuccess(model);
                    }

                    @Override
                    public void onFailure(int code, String msg) {
                        // Only msg reaches the view; code is not used.
                        mvpView.getTechnicianDetailMainFailed(msg);
                    }

                    @Override
                    public void onCompleted() {
                    }
                }));
    }
}
