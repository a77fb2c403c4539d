/*
 * Loads a page of the technicians a user has collected and reports it to a
 * CollectTechnicianListView through its own success and failure methods. No loading state is shown
 * or hidden, so onCompleted does nothing.
 */
package cn.dordanor.ZLStore.presenter;

import cn.dordanor.ZLStore.bean.TechnicianListBean;
import cn.dordanor.ZLStore.retrofit.ApiCallback;
import cn.dordanor.ZLStore.retrofit.MySubsriber;
import cn.dordanor.ZLStore.view.CollectTechnicianListView;

public class UserCollectTechnicianListPresenter extends BasePresenter<CollectTechnicianListView> {

    public UserCollectTechnicianListPresenter(CollectTechnicianListView mvpView) {
        attachView(mvpView);
    }

    public void getUserCollectTechnicianList(String timeStamp, String requestCheck, String uid, String page) {
        // uid and page are forwarded unchanged after timeStamp and requestCheck; the reply is
        // parsed as a TechnicianListBean.
        addSubscription(mMapApi.UserCollectTechnicianList(timeStamp, requestCheck, uid, page), new MySubsriber<>(new
                ApiCallback<TechnicianListBean>() {

                    @Override
                    public void onSuccess(TechnicianListBean model) {
                        mvpView.getCollectTechnicianListSuccess(model);
                    }

                    @Override
                    public void onFailure(int code, String msg) {
                        // Only the message is passed on; the int code is not used.
                        mvpView.getCollectTechnicianListFailed(msg);
                    }

                    @Override
                    public void onCompleted() {
                    }
                }));
    }
}
