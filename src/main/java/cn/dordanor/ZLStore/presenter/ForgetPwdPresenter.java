package cn.dordanor.ZLStore.presenter;

import cn.dordanor.ZLStore.bean.BaseBean;
import cn.dordanor.ZLStore.retrofit.ApiCallback;
import cn.dordanor.ZLStore.retrofit.MySubsriber;
import cn.dordanor.ZLStore.view.BaseView;

public class ForgetPwdPresenter extends BasePresenter<BaseView> {
    public ForgetPwdPresenter(BaseView view) {
        attachView(view);
    }

    /**
     * Five String arguments are passed by position to mMapApi.ForgetPwd. A reordering still
     * compiles, so keep them matched.
     */
    public void getForgetPwd(String forget_passwd, String where_in_phone, String where_ins_passwd, String where_yzcode, String kehu_type) {
        mvpView.showLoading();
        addSubscription(mMapApi.ForgetPwd(forget_passwd, where_in_phone, where_ins_passwd, where_yzcode, kehu_type), new MySubsriber<BaseBean>(new ApiCallback<BaseBean>() {
            @Override
            public void onSuccess(BaseBean registerBean) {
                mvpView.getDataSuccess(registerBean);
            }

            // The failure code is dropped. The view gets msg through getDataFailed, which is
            // shared with other BaseView presenters.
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
