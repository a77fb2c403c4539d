/*
 * Fetches the service list for a given type and hands it to a ServiceListView through its
 * dedicated success and failure callbacks. The view is attached in the constructor. Loading is
 * shown before the request is subscribed and hidden only when onCompleted runs.
 */
package cn.dordanor.ZLStore.presenter;

import cn.dordanor.ZLStore.bean.ServiceListBean;
import cn.dordanor.ZLStore.retrofit.ApiCallback;
import cn.dordanor.ZLStore.retrofit.MySubsriber;
import cn.dordanor.ZLStore.view.ServiceListView;

public class ServiceListPresenter extends BasePresenter<ServiceListView> {

    public ServiceListPresenter(ServiceListView mvpView) {
        attachView(mvpView);
    }

    /**
     * timeStamp, requestCheck and type go to ServiceList in this order. All are Strings, so a swap is
     * not a compile error.
     */
    public void getServiceList(String timeStamp, String requestCheck, String type) {
        mvpView.showLoading();
        addSubscription(mMapApi.ServiceList(timeStamp, requestCheck, type), new MySubsriber<>(new ApiCallback<ServiceListBean>() {

            @Override
            public void onSuccess(ServiceListBean model) {
                mvpView.getServiceListSuccess(model);
            }

            @Override
            public void onFailure(int code, String msg) {
                // The numeric code is not forwarded; the view sees only msg.
                mvpView.getServiceListFailed(msg);
            }

            @Override
            public void onCompleted() {
                // hideLoading lives only here, so onFailure never hides loading itself.
                mvpView.hideLoading();
            }
        }));
    }
}
