/*
 * Loads a page of technicians that can be selected, filtered by the values the caller passes, and
 * reports the TechnicianListBean to a generic BaseView. Loading is shown before the call is
 * subscribed and hidden in onCompleted.
 */
package cn.dordanor.ZLStore.presenter;

import cn.dordanor.ZLStore.bean.TechnicianListBean;
import cn.dordanor.ZLStore.retrofit.ApiCallback;
import cn.dordanor.ZLStore.retrofit.MySubsriber;
import cn.dordanor.ZLStore.view.BaseView;

public class SelectTechnicianListPresenter extends BasePresenter<BaseView> {

    public SelectTechnicianListPresenter(BaseView mvpView) {
        attachView(mvpView);
    }

    public void getSelectTechnicianList(String timeStamp, String requestCheck, String cid, String sid, String
            workTime, String latLong, String page) {
        mvpView.showLoading();
        // The seven Strings reach SelectTechnicianList in parameter order, with workTime, latLong
        // and page forwarded as text and without parsing.
        addSubscription(mMapApi.SelectTechnicianList(timeStamp, requestCheck, cid, sid, workTime,
                latLong, page), new MySubsriber<>(new ApiCallback<TechnicianListBean>() {

            @Override
            public void onSuccess(TechnicianListBean model) {
                mvpView.getDataSuccess(model);
            }

            @Override
            public void onFailure(int code, String msg) {
                // Only msg is passed on; code is ignored.
                mvpView.getDataFailed(msg);
            }

            @Override
            public void onCompleted() {
                mvpView.hideLoading();
            }
        }));
    }
}
