/*
 * Fetches the store list for a cid through mMapApi and reports it to a generic BaseView via
 * getDataSuccess or getDataFailed. No loading state is shown or hidden, so onCompleted is empty.
 */
package cn.dordanor.ZLStore.presenter;

import cn.dordanor.ZLStore.bean.StoreListBean;
import cn.dordanor.ZLStore.retrofit.ApiCallback;
import cn.dordanor.ZLStore.retrofit.MySubsriber;
import cn.dordanor.ZLStore.view.BaseView;

public class StoreListPresenter extends BasePresenter<BaseView> {

    public StoreListPresenter(BaseView mvpView) {
        attachView(mvpView);
    }

    public void getStoreList(String timeStamp, String requestCheck, String cid) {
        // The request is subscribed without a preceding showLoading call.
        addSubscription(mMapApi.StoreList(timeStamp, requestCheck, cid), new MySubsriber<>(new ApiCallback<StoreListBean>() {

            @Override
            public void onSuccess(StoreListBean model) {
                mvpView.getDataSuccess(model);
            }

            @Override
            public void onFailure(int code, String msg) {
                // The int code is discarded and only msg is passed on.
                mvpView.getDataFailed(msg);
            }

            @Override
            public void onCompleted() {
            }
        }));
    }
}
