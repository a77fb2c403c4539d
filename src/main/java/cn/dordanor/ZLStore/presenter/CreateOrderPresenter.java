/*
 * Sends the create-order request and reports back to a BaseView. showLoading is called first;
 * getDataSuccess gets any parsed response whatever its code; getDataFailed gets the message on
 * error; hideLoading runs on completion or error.
 */
package cn.dordanor.ZLStore.presenter;

import cn.dordanor.ZLStore.bean.CreateOrderBean;
import cn.dordanor.ZLStore.retrofit.ApiCallback;
import cn.dordanor.ZLStore.retrofit.MySubsriber;
import cn.dordanor.ZLStore.view.BaseView;

public class CreateOrderPresenter extends BasePresenter<BaseView> {

    public CreateOrderPresenter(BaseView view) {
        // Attaching in the constructor means mvpView is set before any request is made.
        attachView(view);
    }

    public void getCreateOrder(String timeStamp, String requestCheck, String cid, String uid, String tid, String serviceList,
                               String userName, String mobile, String storeId, String address, String number, String longitude,
                               String latitude, String appointmentTime, String user_Coupon_ID, String remark, String total) {
        mvpView.showLoading();
        // The arguments go to MapApi.CreateOrder in the declared order. The request runs on the io
        // thread, and callbacks come back on the main thread through addSubscription.
        addSubscription(mMapApi.CreateOrder(timeStamp, requestCheck, cid, uid, tid, serviceList, userName, mobile, storeId, address,
                number, longitude, latitude, appointmentTime, user_Coupon_ID, remark, total), new MySubsriber<>(new ApiCallback<CreateOrderBean>() {

            @Override
            public void onSuccess(CreateOrderBean model) {
                mvpView.getDataSuccess(model);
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
