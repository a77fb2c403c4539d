/*
 * Registers a new account from a mobile number, verification code and password, along with a
 * recommender mobile, device type and push token, and reports through BaseView's generic callbacks
 * while loading is shown.
 */
package cn.dordanor.ZLStore.presenter;

import cn.dordanor.ZLStore.bean.CreateOrderBean;
import cn.dordanor.ZLStore.retrofit.ApiCallback;
import cn.dordanor.ZLStore.retrofit.MySubsriber;
import cn.dordanor.ZLStore.view.BaseView;

public class UserRegisterPresenter extends BasePresenter<BaseView> {

    public UserRegisterPresenter(BaseView view) {
        attachView(view);
    }

    /**
     * Unlike the other calls, this one sends no uid. All eight values go to the
     * API in this order.
     */
    public void getUserRegister(String timeStamp, String requestCheck, String mobile, String code, String password, String recommenderMobile, String deviceType, String jpushToken) {
        mvpView.showLoading();
        // The response is typed as CreateOrderBean and is handed to getDataSuccess as is; nothing
        // in this class reads its fields.
        addSubscription(mMapApi.UserRegister(timeStamp, requestCheck, mobile, code, password, recommenderMobile, deviceType, jpushToken), new MySubsriber<>(new ApiCallback<CreateOrderBean>() {

            @Override
            public void onSuccess(CreateOrderBean model) {
                mvpView.getDataSuccess(model);
            }

            @Override
            public void onFailure(int code, String msg) {
                // Only msg goes to the view; the failure code is dropped.
                mvpView.getDataFailed(msg);
            }

            @Override
            public void onCompleted() {
                mvpView.hideLoading();
            }
        }));

    }

}
