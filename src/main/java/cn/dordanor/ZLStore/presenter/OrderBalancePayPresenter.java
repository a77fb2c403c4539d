/*
 * Pays an order from the account balance through mMapApi and reports to an OrderBalancePayView.
 * The response is parsed as OrdePayCheckBean, the same bean the pay check request uses.
 */
package cn.dordanor.ZLStore.presenter;

import cn.dordanor.ZLStore.bean.OrdePayCheckBean;
import cn.dordanor.ZLStore.retrofit.ApiCallback;
import cn.dordanor.ZLStore.retrofit.MySubsriber;
import cn.dordanor.ZLStore.view.OrderBalancePayView;

public class OrderBalancePayPresenter extends BasePresenter<OrderBalancePayView> {
    public OrderBalancePayPresenter(OrderBalancePayView view) {
        attachView(view);
    }

    /**
     * uid goes before orderId, the reverse of the two signature requests. All arguments are
     * Strings passed by position.
     */
    public void getOrderBalancePay(String timeStamp,String requestCheck,String uid,String orderId) {
        addSubscription(mMapApi.OrderBalancePay(timeStamp,requestCheck,uid,orderId), new MySubsriber<OrdePayCheckBean>(new ApiCallback<OrdePayCheckBean>() {
            @Override
            public void onSuccess(OrdePayCheckBean ordePayCheckBean) {
                mvpView.getOrderBalancePaySuccess(ordePayCheckBean);
            }

            @Override
            public void onFailure(int code, String msg) {
                mvpView.getOrderBalancePayFailed(msg);
            }

            // Left empty because no loading indicator is shown for this request.
            @Override
            public void onCompleted() {
            }
        }));
    }

}
