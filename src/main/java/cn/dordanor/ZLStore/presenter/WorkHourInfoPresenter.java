package cn.dordanor.ZLStore.presenter;

import cn.dordanor.ZLStore.bean.WorkHourInfoBean;
import cn.dordanor.ZLStore.retrofit.ApiCallback;
import cn.dordanor.ZLStore.retrofit.MySubsriber;
import cn.dordanor.ZLStore.view.BaseView;

public class WorkHourInfoPresenter extends BasePresenter<BaseView> {

    public WorkHourInfoPresenter(BaseView view) {
        attachView(view);
    }

    /**
     * Sends boss_id first, then user_id and password, and no user_token. Callers must keep this
     * order.
     */
    public void getWorkHourInfo(String boss_id, String user_id, String password) {
        // Shown before subscribing; it is hidden only in onCompleted.
        mvpView.showLoading();
        addSubscription(mMapApi.WorkHourInfo(boss_id, user_id, password), new MySubsriber<>(new ApiCallback<WorkHourInfoBean>() {

            @Override
            public void onSuccess(WorkHourInfoBean model) {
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
