/*
 * Fetches common service info through mMapApi for a ServiceCommonInfoView, which has its own
 * success and failure methods. No loading state is shown or hidden, which leaves onCompleted
 * empty.
 */
package cn.dordanor.ZLStore.presenter;

import cn.dordanor.ZLStore.bean.ServiceCommonInfoBean;
import cn.dordanor.ZLStore.retrofit.ApiCallback;
import cn.dordanor.ZLStore.retrofit.MySubsriber;
import cn.dordanor.ZLStore.view.ServiceCommonInfoView;

public class ServiceCommonInfoPresenter extends BasePresenter<ServiceCommonInfoView> {

    public ServiceCommonInfoPresenter(ServiceCommonInfoView mvpView) {
        attachView(mvpView);
    }

    public void getServiceCommonInfo(String timeStamp, String requestCheck) {
        // The request is subscribed right away, with no showLoading call beforehand.
        addSubscription(mMapApi.ServiceCommonInfo(timeStamp, requestCheck), new MySubsriber<>(new ApiCallback<ServiceCommonInfoBean>() {

            @Override
            public void onSuccess(ServiceCommonInfoBean model) {
                mvpView.getServiceCommonInfoSuccess(model);
            }

            @Override
            public void onFailure(int code, String msg) {
                // Failure reports only msg; the int code is dropped.
                mvpView.getServiceCommonInfoFailed(msg);
            }

            @Override
            public void onCompleted() {
            }
        }));
    }
}
