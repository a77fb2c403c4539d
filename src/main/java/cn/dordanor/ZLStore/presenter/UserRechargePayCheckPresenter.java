/*
 * Queries the server about a recharge order's payment and forwards the OrdePayCheckBean to a
 * UserRechargePayCheckView; the single method, getUserRechargePayCheck, queues the request with
 * addSubscription.
 */
package cn.dordanor.ZLStore.presenter;

import cn.dordanor.ZLStore.bean.OrdePayCheckBean;
import cn.dordanor.ZLStore.retrofit.ApiCallback;
import cn.dordanor.ZLStore.retrofit.MySubsriber;
import cn.dordanor.ZLStore.view.UserRechargePayCheckView;

public class UserRechargePayCheckPresenter extends BasePresenter<UserRechargePayCheckView> {

    public UserRechargePayCheckPresenter(UserRechargePayCheckView view) {
        attachView(view);
    }

    /**
     * Checks the payment of rechargeOrderId and returns an OrdePayCheckBean. No loading indicator is
     * shown, so onCompleted stays empty.
     */
    public void getUserRechargePayCheck(String timeStamp, String requestCheck, String uid, String rechargeOrderId) {
        // rechargeOrderId is passed after uid; the first three values follow the same timeStamp,
        // requestCheck, uid order used by the other uid-based requests.
        addSubscription(mMapApi.UserRechargePayCheck(timeStamp, requestCheck, uid, rechargeOrderId), new MySubsriber<>(new ApiCallback<OrdePayCheckBean>() {

            @Override
            public void onSuccess(OrdePayCheckBean model) {
                mvpView.getUserRechargePayCheckSuccess((model));
            }

            @Override
            public void onFailure(int code, String msg) {
                // Only msg reaches the view; the failure code is dropped.
                mvpView.getUserRechargePayCheckFailed(msg);
            }

            @Override
            public void onCompleted() {
            }
        }));

    }

}
