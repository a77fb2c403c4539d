/*
 * Sends a technician collection request through mMapApi and reports to a plain BaseView.
 * showLoading runs before the request and hideLoading runs on completion. Results go through the
 * shared getDataSuccess and getDataFailed.
 */
package cn.dordanor.ZLStore.presenter;

import cn.dordanor.ZLStore.bean.BaseBean;
import cn.dordanor.ZLStore.retrofit.ApiCallback;
import cn.dordanor.ZLStore.retrofit.MySubsriber;
import cn.dordanor.ZLStore.view.BaseView;

public class CollectionTechnicianPresenter extends BasePresenter<BaseView> {
    public CollectionTechnicianPresenter(BaseView view) {
        attachView(view);
    }

    /**
     * uid, tid and type follow timeStamp and requestCheck in that order. All are Strings, so a
     * swap still compiles.
     */
    public void getCollectionTechnician(String timeStamp, String requestCheck, String uid, String tid, String type) {
        mvpView.showLoading();
        addSubscription(mMapApi.CollectionTechnician(timeStamp, requestCheck, uid, tid, type), new MySubsriber<BaseBean>(new ApiCallback<BaseBean>() {
            @Override
            public void onSuccess(BaseBean baseBean) {
                mvpView.getDataSuccess(baseBean);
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
