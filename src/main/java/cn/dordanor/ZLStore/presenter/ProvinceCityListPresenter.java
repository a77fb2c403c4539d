/*
 * Fetches the province and city list through mMapApi and reports it to a generic BaseView. The
 * constructor attaches the view first. The request method then shows loading, subscribes the call
 * through addSubscription, and lets the callbacks pass the bean, the error text or completion
 * back.
 */
package cn.dordanor.ZLStore.presenter;

import cn.dordanor.ZLStore.bean.ProvinceCityListBean;
import cn.dordanor.ZLStore.retrofit.ApiCallback;
import cn.dordanor.ZLStore.retrofit.MySubsriber;
import cn.dordanor.ZLStore.view.BaseView;

public class ProvinceCityListPresenter extends BasePresenter<BaseView> {

    public ProvinceCityListPresenter(BaseView mvpView) {
        attachView(mvpView);
    }

    public void getProvinceCityList(String timeStamp, String requestCheck) {
        mvpView.showLoading();
        addSubscription(mMapApi.ProvinceCityList(timeStamp, requestCheck), new MySubsriber<>(new ApiCallback<ProvinceCityListBean>() {

            @Override
            public void onSuccess(ProvinceCityListBean model) {
                mvpView.getDataSuccess(model);
            }

            @Override
            public void onFailure(int code, String msg) {
                // Only msg reaches the view; the numeric code is dropped.
                mvpView.getDataFailed(msg);
            }

            @Override
            public void onCompleted() {
                mvpView.hideLoading();
            }
        }));
    }
}
