/*
 * Checks an order's payment status through mMapApi and reports to an OrderPayCheckView. The
 * response is parsed as OrdePayCheckBean, the bean the balance pay request also uses.
 */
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
     * Takes the same four arguments in the same order as the balance pay request.
     */
    public void getOrderPayCheck(String timeStamp,String requestCheck,String uid,String orderId) {
        // uid goes before orderId. The two signature requests pass orderId first.
        addSubscription(mMapApi.OrderPayCheck(timeStamp,requestCheck,uid,orderId), new MySubsriber<OrdePayCheckBean>(new ApiCallback<OrdePayCheckBean>() {
            @Override
            public void onSuccess(OrdePayCheckBean ordePayCheckBean) {
                mvpView.getOrderPayCheckSuccess(ordePayCheckBean);
            }

            @Override
            public void onFailure(int code, String msg) {
                mvpView.getOrderPayCheckFailed(msg);
            }

            // Left empty because no loading indicator is shown for this request.
            @Override
            public void onCompleted() {
            }
        }));
    }

}
