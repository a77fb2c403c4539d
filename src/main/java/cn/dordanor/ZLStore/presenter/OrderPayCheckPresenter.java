package cn.dordanor.ZLStore.presenter;

import cn.dordanor.ZLStore.bean.OrdePayCheckBean;
import cn.dordanor.ZLStore.retrofit.ApiCallback;
import cn.dordanor.ZLStore.retrofit.MySubsriber;
import cn.dordanor.ZLStore.view.OrderPayCheckView;

public class OrderPayCheckPresenter extends BasePresenter<OrderPayCheckView> {
    public OrderPayCheckPresenter(OrderPayCheckView view) {
        attachView(view);
    }

    /**
     * Takes the same four arguments in the same order as the Alipay, WeChat and balance pay
     * requests.
     */
    public void getOrderPayCheck(String order_uuid,String txpayid,String customer_tel,String long_code) {
        addSubscription(mMapApi.OrderPayCheck(order_uuid,txpayid,customer_tel,long_code), new MySubsriber<OrdePayCheckBean>(new ApiCallback<OrdePayCheckBean>() {
            @Override
            public void onSuccess(OrdePayCheckBean ordePayCheckBean) {
                mvpView.getOrderPayCheckSuccess(ordePayCheckBean);
            }

            // The failure code is dropped; the view receives only msg.
            @Override
            public void onFailure(int code, String msg) {
                mvpView.getOrderPayCheckFailed(msg);
            }

            @Override
            public void onCompleted() {
            }
        }));
    }

}
