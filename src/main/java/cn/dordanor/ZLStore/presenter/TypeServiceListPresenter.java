/*
 * Fetches the list of service types and reports it to a generic BaseView through getDataSuccess or
 * getDataFailed. The view is attached in the constructor. Loading is shown before the call is
 * subscribed and hidden in onCompleted.
 */
package cn.dordanor.ZLStore.presenter;

import cn.dordanor.ZLStore.bean.TypeServiceListBean;
import cn.dordanor.ZLStore.retrofit.ApiCallback;
import cn.dordanor.ZLStore.retrofit.MySubsriber;
import cn.dordanor.ZLStore.view.BaseView;

public class TypeServiceListPresenter extends BasePresenter<BaseView> {

    public TypeServiceListPresenter(BaseView mvpView) {
        attachView(mvpView);
    }

    /**
     * timeStamp and requestCheck go straight to TypeServiceList as Strings, with no checks here.
     */
    public void getTypeServiceList(String timeStamp, String requestCheck) {
        mvpView.showLoading();
        addSubscription(mMapApi.TypeServiceList(timeStamp, requestCheck), new MySubsriber<>(new ApiCallback<TypeServiceListBean>() {

            @Override
            public void onSuccess(TypeServiceListBean model) {
                mvpView.getDataSuccess(model);
            }

            @Override
            public void onFailure(int code, String msg) {
                // The int code is ignored; only the message is passed to the view.
                mvpView.getDataFailed(msg);
            }

            @Override
            public void onCompleted() {
                // This is the sole hideLoading call, so failure alone does not hide loading.
                mvpView.hideLoading();

            }
        }));

    }
}
