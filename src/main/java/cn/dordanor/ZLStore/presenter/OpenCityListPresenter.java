/*
 * Loads the list of open cities through mMapApi for an OpenCityListView. Unlike the other
 * dedicated views here, this one also brackets the request with showLoading and hideLoading.
 */
package cn.dordanor.ZLStore.presenter;

import cn.dordanor.ZLStore.bean.OpenCityListBean;
import cn.dordanor.ZLStore.retrofit.ApiCallback;
import cn.dordanor.ZLStore.retrofit.MySubsriber;
import cn.dordanor.ZLStore.view.OpenCityListView;

public class OpenCityListPresenter extends BasePresenter<OpenCityListView> {
    public OpenCityListPresenter(OpenCityListView view) {
        attachView(view);
    }

    /**
     * Takes only timeStamp and requestCheck, in that order.
     */
    public void getOpenCityList(String timeStamp, String requestCheck) {
        mvpView.showLoading();
        addSubscription(mMapApi.OpenCityList(timeStamp, requestCheck), new MySubsriber<OpenCityListBean>(new ApiCallback<OpenCityListBean>() {
            @Override
            public void onSuccess(OpenCityListBean openCityListBean) {
                mvpView.getOpenCityListSuccess(openCityListBean);
            }

            @Override
            public void onFailure(int code, String msg) {
                // The failure code is dropped, so only msg is passed on.
                mvpView.getOpenCityListFailed(msg);
            }

            @Override
            public void onCompleted() {
                // This is the only place that hides the indicator shown in getOpenCityList.
                mvpView.hideLoading();
            }
        }));
    }

}
