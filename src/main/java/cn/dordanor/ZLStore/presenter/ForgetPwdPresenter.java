/*
 * Submits a password reset through mMapApi and reports to a BaseView. showLoading runs first and
 * hideLoading runs from onCompleted. Success and failure reuse the generic getDataSuccess and
 * getDataFailed.
 */
package cn.dordanor.ZLStore.presenter;

import cn.dordanor.ZLStore.bean.BaseBean;
import cn.dordanor.ZLStore.retrofit.ApiCallback;
import cn.dordanor.ZLStore.retrofit.MySubsriber;
import cn.dordanor.ZLStore.view.BaseView;

public class ForgetPwdPresenter extends BasePresenter<BaseView> {
    public ForgetPwdPresenter(BaseView view) {
        attachView(view);
    }

    public void getForgetPwd(String timeStamp, String requestCheck, String mobile, String code, String password) {
        mvpView.showLoading();
        // The order is mobile, code, password, and all are Strings, so a swap still compiles.
        addSubscription(mMapApi.ForgetPwd(timeStamp, requestCheck, mobile, code, password), new MySubsriber<BaseBean>(new ApiCallback<BaseBean>() {
            @Override
            public void onSuccess(BaseBean baseBean) {
                mvpView.getDataSuccess(baseBean);
            }

            // Inside this callback, this code parameter shadows the method's code argument.
            @Override
            public void onFailure(int code, String msg) {
                mvpView.getDataFailed(msg);
            }

            @Override
            public void onCompleted() {
                mvpView.hideLoading();
            }
        }));
    }

}
