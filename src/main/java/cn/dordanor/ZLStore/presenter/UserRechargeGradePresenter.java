/*
 * Fetches the recharge grade data for uid and passes the UserRechargeGradeBean to a
 * UserRechargeGradeView through its own success and failure callbacks, with no loading indicator
 * around the request.
 */
package cn.dordanor.ZLStore.presenter;

import cn.dordanor.ZLStore.bean.UserRechargeGradeBean;
import cn.dordanor.ZLStore.retrofit.ApiCallback;
import cn.dordanor.ZLStore.retrofit.MySubsriber;
import cn.dordanor.ZLStore.view.UserRechargeGradeView;

public class UserRechargeGradePresenter extends BasePresenter<UserRechargeGradeView> {

    public UserRechargeGradePresenter(UserRechargeGradeView view) {
        attachView(view);
    }

    public void getUserRechargeGrade(String timeStamp, String requestCheck, String uid) {
        addSubscription(mMapApi.UserRechargeGrade(timeStamp, requestCheck, uid), new MySubsriber<>(new ApiCallback<UserRechargeGradeBean>() {

            @Override
            public void onSuccess(UserRechargeGradeBean model) {
                mvpView.getUserRechargeGradeSuccess((model));
            }

            @Override
            public void onFailure(int code, String msg) {
                mvpView.getUserRechargeGradeFailed(msg);
            }

            // Left empty because getUserRechargeGrade shows no loading indicator, so there is
            // nothing to hide.
            @Override
            public void onCompleted() {
            }
        }));

    }

}
