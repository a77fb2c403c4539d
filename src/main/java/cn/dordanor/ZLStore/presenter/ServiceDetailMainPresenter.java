/*
 * Loads the main detail of one service, picked by sid, and reports it to a ServiceDetailMainView
 * through that view's own success and failure methods. The constructor attaches the view. The
 * request method then shows loading, subscribes the call, and hides loading in onCompleted.
 */
package cn.dordanor.ZLStore.presenter;

import cn.dordanor.ZLStore.bean.ServiceDetailMainBean;
import cn.dordanor.ZLStore.retrofit.ApiCallback;
import cn.dordanor.ZLStore.retrofit.MySubsriber;
import cn.dordanor.ZLStore.view.ServiceDetailMainView;

public class ServiceDetailMainPresenter extends BasePresenter<ServiceDetailMainView> {

    public ServiceDetailMainPresenter(ServiceDetailMainView mvpView) {
        attachView(mvpView);
    }

    public void getServiceDetailMain(String timeStamp, String requestCheck, String sid) {
        mvpView.showLoading();
        // timeStamp, requestCheck and sid are passed to ServiceDetailMain as Strings, unchanged
        // and in this order.
        addSubscription(mMapApi.ServiceDetailMain(timeStamp, requestCheck, sid), new MySubsriber<>(new
                ApiCallback<ServiceDetailMainBean>() {

                    @Override
                    public void onSuccess(ServiceDetailMainBean model) {
                        mvpView.getServiceDetailMainSuccess(model);
                    }

                    @Override
                    public void onFailure(int code, String msg) {
                        // Only the message reaches the view, and the code argument is not used.
                        mvpView.getServiceDetailMainFailed(msg);
                    }

                    @Override
                    public void onCompleted() {
                        mvpView.hideLoading();
                    }
                }));
    }
}
