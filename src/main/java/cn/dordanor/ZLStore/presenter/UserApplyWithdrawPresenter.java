/*
 * Submits a user's withdrawal request, covering amount, bank card and account details and mobile
 * number, and reports the BaseBean reply to a generic BaseView. The view is attached in the
 * constructor. Loading is shown before the request is subscribed and hidden in onCompleted.
 */
package cn.dordanor.ZLStore.presenter;

import cn.dordanor.ZLStore.bean.BaseBean;
import cn.dordanor.ZLStore.retrofit.ApiCallback;
import cn.dordanor.ZLStore.retrofit.MySubsriber;
import cn.dordanor.ZLStore.view.BaseView;

public class UserApplyWithdrawPresenter extends BasePresenter<BaseView> {

    public UserApplyWithdrawPresenter(BaseView mvpView) {
        attachView(mvpView);
    }

    /**
     * Nine positional Strings, including money and bankCard, are forwarded unchanged. A
     * reordering compiles silently, so keep the order matched to UserApplyWithdraw.
     */
    public void getUserApplyWithdraw(String timeStamp, String requestCheck, String uid, String money, String bankCard, String bankUserName, String bankAddress, String mobile, String bank) {
        mvpView.showLoading();
        // All nine values travel together in a single UserApplyWithdraw call; nothing is validated
        // or formatted here.
        addSubscription(mMapApi.UserApplyWithdraw(timeStamp, requestCheck, uid, money, bankCard, bankUserName, bankAddress, mobile, bank), new MySubsriber<>(new ApiCallback<BaseBean>() {

            @Override
            public void onSuccess(BaseBean model) {
                mvpView.getDataSuccess(model);
            }

            @Override
            public void onFailure(int code, String msg) {
                // The int code is discarded, and the view gets only the message.
                mvpView.getDataFailed(msg);
            }

            @Override
            public void onCompleted() {
                mvpView.hideLoading();
            }
        }));
    }
}
