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
     * Checks the payment of gofun_order and returns an OrdePayCheckBean. No loading indicator is
     * shown, so onCompleted stays empty.
     */
    public void getUserRechargePayCheck(String user_id, String user_token, String password, String gofun_order) {
        addSubscription(mMapApi.UserRechargePayCheck(user_id, user_token, password, gofun_order), new MySubsriber<>(new ApiCallback<OrdePayCheckBean>() {

            @Override
            public void onSuccess(OrdePayCheckBean model) {
                mvpView.getUserRechargePayCheckSuccess((model));
            }

            @Override
            public void onFailure(int code, String msg) {
                // The failure code is dropped; the view receives only the message.
                mvpView.getUserRechargePayCheckFailed(msg);
            }

            @Override
            public void onCompleted() {
            }
        }));

    }

}
