/*
 * Fetches a user's balance through UserBalance and reports it to a generic BaseView. The callback
 * is typed with CreateOrderBean. Loading is shown before the call is subscribed and hidden in
 * onCompleted.
 */
package cn.dordanor.ZLStore.presenter;

import cn.dordanor.ZLStore.bean.CreateOrderBean;
import cn.dordanor.ZLStore.retrofit.ApiCallback;
import cn.dordanor.ZLStore.retrofit.MySubsriber;
import cn.dordanor.ZLStore.view.BaseView;

public class UserBalancePresenter extends BasePresenter<BaseView> {
    public UserBalancePresenter(BaseView mvpView) {
        attachView(mvpView);
    }

    public void getUserBalance(String timeStamp, String requestCheck, String uid) {
        mvpView.showLoading();
        // uid is forwarded as a String after timeStamp and requestCheck, without parsing.
        addSubscription(mMapApi.UserBalance(timeStamp, requestCheck, uid), new MySubsriber<>(new ApiCallback<CreateOrderBean>() {

            @Override
            public void onSuccess(CreateOrderBean model) {
                mvpView.getDataSuccess(model);
            }

            @Override
            public void onFailure(int code, String msg) {
                // Only msg reaches the view; code is not forwarded.
                mvpView.getDataFailed(msg);
            }

            @Override
            public void onCompleted() {
                mvpView.hideLoading();
            }
        }));
    }
}
