/*
 * Loads a filtered, sorted and paged list of technicians and reports it to a TechnicianListView
 * through its dedicated success and failure methods. The view is attached in the constructor. Each
 * request shows loading, subscribes the TechnicianList call through addSubscription, and hides
 * loading in onCompleted.
 */
package cn.dordanor.ZLStore.presenter;

import cn.dordanor.ZLStore.bean.TechnicianListBean;
import cn.dordanor.ZLStore.retrofit.ApiCallback;
import cn.dordanor.ZLStore.retrofit.MySubsriber;
import cn.dordanor.ZLStore.view.TechnicianListView;

public class TechnicianListPresenter extends BasePresenter<TechnicianListView> {

    public TechnicianListPresenter(TechnicianListView mvpView) {
        attachView(mvpView);
    }

    /**
     * Eight positional Strings. sequence, serviceState and page sit side by side, so keep their
     * order matched to TechnicianList.
     */
    public void getTechnicianList(String timeStamp, String requestCheck, String cid, String latLong, String sequence, String
            serviceState, String page, String search) {
        mvpView.showLoading();
        // cid, latLong, sequence, serviceState, page and search are forwarded unchanged after
        // timeStamp and requestCheck. search is not trimmed or checked for empty here.
        addSubscription(mMapApi.TechnicianList(timeStamp, requestCheck, cid, latLong, sequence, serviceState,
                page, search), new MySubsriber<>(
                new ApiCallback<TechnicianListBean>() {

                    @Override
                    public void onSuccess(TechnicianListBean model) {
                        mvpView.getTechnicianListSuccess(model);
                    }

                    @Override
                    public void onFailure(int code, String msg) {
                        // The numeric code is dropped; the view receives only msg.
                        mvpView.getTechnicianListFailed(msg);
                    }

                    @Override
                    public void onCompleted() {
                        // hideLoading is called only from onCompleted, never from onFailure.
                        mvpView.hideLoading();
                    }
                }));
    }
}
