/*
 * Checks for an app upgrade by sending version and type through mMapApi and reports the
 * UpgradeBean to an UpgradeView. No loading state is shown or hidden, so onCompleted is empty.
 */
package cn.dordanor.ZLStore.presenter;

import cn.dordanor.ZLStore.bean.UpgradeBean;
import cn.dordanor.ZLStore.retrofit.ApiCallback;
import cn.dordanor.ZLStore.retrofit.MySubsriber;
import cn.dordanor.ZLStore.view.UpgradeView;

public class UpgradePresenter extends BasePresenter<UpgradeView> {

    public UpgradePresenter(UpgradeView mvpView) {
        attachView(mvpView);
    }

    public void getUpgrade(String timeStamp, String requestCheck, String version, String type) {
        // version and type are forwarded as Strings, unchanged and without parsing.
        addSubscription(mMapApi.Upgrade(timeStamp, requestCheck, version, type), new MySubsriber<>(new ApiCallback<UpgradeBean>() {

            @Override
            public void onSuccess(UpgradeBean model) {
                mvpView.getUpgradeSuccess(model);
            }

            @Override
            public void onFailure(int code, String msg) {
                // Only msg is passed on; code is dropped.
                mvpView.getUpgradeFailed(msg);
            }

            @Override
            public void onCompleted() {
            }
        }));
    }
}
