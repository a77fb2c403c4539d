/*
 * Sends an edit of a user's profile fields (head image, name, sex, birthday) for uid and reports
 * the result through BaseView's generic data callbacks, with a loading indicator shown around the
 * request.
 */
package cn.dordanor.ZLStore.presenter;

import cn.dordanor.ZLStore.bean.BaseBean;
import cn.dordanor.ZLStore.retrofit.ApiCallback;
import cn.dordanor.ZLStore.retrofit.MySubsriber;
import cn.dordanor.ZLStore.view.BaseView;

public class UserModifyInfoPresenter extends BasePresenter<BaseView> {

    public UserModifyInfoPresenter(BaseView view) {
        attachView(view);
    }

    public void getUserModifyInfo(String timeStamp, String requestCheck, String uid, String headImg, String userName, String sex, String birthday) {
        mvpView.showLoading();
        // The seven strings go to mMapApi.UserModifyInfo in the same order as this method's
        // parameters, so callers must pass them in that order.
        addSubscription(mMapApi.UserModifyInfo(timeStamp, requestCheck, uid, headImg, userName, sex, birthday), new MySubsriber<>(new ApiCallback<BaseBean>() {

            @Override
            public void onSuccess(BaseBean model) {
                mvpView.getDataSuccess(model);
            }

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
