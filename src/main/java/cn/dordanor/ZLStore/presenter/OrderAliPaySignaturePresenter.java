/*
 * Requests an Alipay payment signature for an order through mMapApi and hands the result to an
 * OrderAliPaySignatureView. The ApiCallback forwards the bean on success or the message on
 * failure, and completion does nothing.
 */
package cn.dordanor.ZLStore.presenter;

import cn.dordanor.ZLStore.bean.OrderAliPaySignatureBean;
import cn.dordanor.ZLStore.retrofit.ApiCallback;
import cn.dordanor.ZLStore.retrofit.MySubsriber;
import cn.dordanor.ZLStore.view.OrderAliPaySignatureView;

public class OrderAliPaySignaturePresenter extends BasePresenter<OrderAliPaySignatureView> {
    public OrderAliPaySignaturePresenter(OrderAliPaySignatureView view) {
        attachView(view);
    }

    /**
     * Takes the same four Strings in the same order as the WeChat signature request. The order
     * must match mMapApi.OrderAliPaySignature.
     */
    public void getOrderAliPaySignature(String timeStamp,String requestCheck,String orderId,String uid) {
        // orderId goes before uid here. The balance pay, pay check and order detail requests pass
        // uid first, so don't copy arguments between them blindly.
        addSubscription(mMapApi.OrderAliPaySignature(timeStamp,requestCheck,orderId,uid), new MySubsriber<OrderAliPaySignatureBean>(new ApiCallback<OrderAliPaySignatureBean>() {
            @Override
            public void onSuccess(OrderAliPaySignatureBean orderAliPaySignatureBean) {
                mvpView.getOrderAliPaySignatureSuccess(orderAliPaySignatureBean);
            }

            @Override
            public void onFailure(int code, String msg) {
                // The failure code is discarded.
                mvpView.getOrderAliPaySignatureFailed(msg);
            }

            @Override
            public void onCompleted() {
            }
        }));
    }

}
