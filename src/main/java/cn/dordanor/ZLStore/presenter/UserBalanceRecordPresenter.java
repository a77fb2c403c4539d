/*
 * Loads a page of a user's balance records of a given type and reports it to a generic BaseView
 * through getDataSuccess or getDataFailed. The view is attached in the constructor, and loading is
 * shown before the request and hidden when it completes.
 */
package cn.dordanor.ZLStore.presenter;

import cn.dordanor.ZLStore.bean.UserBalanceRecordBean;
import cn.dordanor.ZLStore.retrofit.ApiCallback;
import cn.dordanor.ZLStore.retrofit.MySubsriber;
import cn.dordanor.ZLStore.view.BaseView;

public class UserBalanceRecordPresenter extends BasePresenter<BaseView> {

    public UserBalanceRecordPresenter(BaseView mvpView) {
        attachView(mvpView);
    }

    /**
     * type comes before page in this signature and in the call. Both are Strings, so a
     * swap compiles unnoticed.
     */
    public void getUserBalanceRecord(String timeStamp, String requestCheck, String uid, String type, String page) {
        mvpView.showLoading();
        // The request is built by UserBalanceRecord and subscribed through addSubscription with a
        // MySubsriber wrapping the callback.
        addSubscription(mMapApi.UserBalanceRecord(timeStamp, requestCheck, uid, type, page), new MySubsriber<>(new ApiCallback<UserBalanceRecordBean>() {

            @Override
            public void onSuccess(UserBalanceRecordBean model) {
                mvpView.getDataSuccess(model);
            }

            @Override
            public void onFailure(int code, String msg) {
                // The numeric code is dropped, and only msg is shown to the view.
                mvpView.getDataFailed(msg);
            }

            @Override
            public void onCompleted() {
                mvpView.hideLoading();
            }
        }));
    }
}
