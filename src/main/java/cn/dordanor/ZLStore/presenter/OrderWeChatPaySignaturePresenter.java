/*
 * Requests a WeChat payment signature for an order through mMapApi and hands the result to an
 * OrderWeChatPaySignatureView. The ApiCallback forwards the bean on success or the message on
 * failure, and completion does nothing.
 */
package cn.dordanor.ZLStore.presenter;

import cn.dordanor.ZLStore.bean.OrderWeChatPaySignatureBean;
import cn.dordanor.ZLStore.retrofit.ApiCallback;
import cn.dordanor.ZLStore.retrofit.MySubsriber;
import cn.dordanor.ZLStore.view.OrderWeChatPaySignatureView;

public class OrderWeChatPaySignaturePresenter extends BasePresenter<OrderWeChatPaySignatureView> {
    public OrderWeChatPaySignaturePresenter(OrderWeChatPaySignatureView view) {
        attachView(view);
    }

    /**
     * Takes the same four positional Strings as the Alipay signature request. Keep orderId
     * before uid to match mMapApi.OrderWeChatPaySignature.
     */
    public void getOrderWeChatPaySignature(String timeStamp, String requestCheck, String orderId, String uid) {
        // orderId goes before uid, the reverse of the balance pay and pay check requests.
        addSubscription(mMapApi.OrderWeChatPaySignature(timeStamp, requestCheck, orderId, uid), new MySubsriber<OrderWeChatPaySignatureBean>(new ApiCallback<OrderWeChatPaySignatureBean>() {
            @Override
            public void onSuccess(OrderWeChatPaySignatureBean orderWeChatPayBean) {
                mvpView.getOrderWeChatPaySignatureSuccess(orderWeChatPayBean);
            }

            @Override
            public void onFailure(int code, String msg) {
                // The failure code is discarded.
                mvpView.getOrderWeChatPaySignatureFailed(msg);
            }

            @Override
            public void onCompleted() {
            }
        }));
    }

}
