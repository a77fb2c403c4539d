/*
 * Requests settlement info for an order being prepared, covering user, technician, selected
 * services, appointment time and location, and reports the SettleInfoBean to a SettleInfoView.
 * Unlike most of the presenters here, it shows no loading state, so completion does nothing.
 */
package cn.dordanor.ZLStore.presenter;

import cn.dordanor.ZLStore.bean.SettleInfoBean;
import cn.dordanor.ZLStore.retrofit.ApiCallback;
import cn.dordanor.ZLStore.retrofit.MySubsriber;
import cn.dordanor.ZLStore.view.SettleInfoView;

public class SettleInfoPresenter extends BasePresenter<SettleInfoView> {

    public SettleInfoPresenter(SettleInfoView mvpView) {
        attachView(mvpView);
    }

    /**
     * Nine positional Strings, including latitude and longitude as text. They reach SettleInfo
     * unchanged and in this order, and a reordering compiles silently.
     */
    public void getSettleInfo(String timeStamp, String requestCheck, String cid, String uid, String tid, String serviceList,
                              String appointmentTime, String latitude, String longitude) {
        // The nine values reach SettleInfo in the same order as the method parameters, with
        // serviceList and appointmentTime passed as raw Strings.
        addSubscription(mMapApi.SettleInfo(timeStamp, requestCheck, cid, uid, tid, serviceList, appointmentTime, latitude,
                longitude), new MySubsriber<>(new ApiCallback<SettleInfoBean>() {

            @Override
            public void onSuccess(SettleInfoBean model) {
                mvpView.getSettleInfoSuccess(model);
            }

            @Override
            public void onFailure(int code, String msg) {
                // Only msg is handed on; code is dropped.
                mvpView.getSettleInfoFailed(msg);
            }

            @Override
            public void onCompleted() {
            }
        }));
    }
}
