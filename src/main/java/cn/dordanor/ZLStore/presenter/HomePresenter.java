/*
 * Loads home data through mMapApi for a HomeView. A MySubsriber-wrapped ApiCallback passes the
 * HomeBean on success and only the message on failure.
 */
package cn.dordanor.ZLStore.presenter;

import cn.dordanor.ZLStore.bean.HomeBean;
import cn.dordanor.ZLStore.retrofit.ApiCallback;
import cn.dordanor.ZLStore.retrofit.MySubsriber;
import cn.dordanor.ZLStore.view.HomeView;

public class HomePresenter extends BasePresenter<HomeView> {
    public HomePresenter(HomeView view) {
        attachView(view);
    }

    /**
     * requestCheck comes before cid here and in mMapApi.Home. Both are Strings, so swapping them
     * still compiles.
     */
    public void getHome(String timeStamp, String requestCheck, String cid) {
        addSubscription(mMapApi.Home(timeStamp, requestCheck, cid), new MySubsriber<HomeBean>(new ApiCallback<HomeBean>() {
            @Override
            public void onSuccess(HomeBean homeBean) {
                mvpView.getHomeSuccess(homeBean);
            }

            @Override
            public void onFailure(int code, String msg) {
                // The numeric code is dropped, so the view sees only msg.
                mvpView.getHomeFailed(msg);
            }

            // Left empty because getHome never calls showLoading, so there is no indicator to
            // hide.
            @Override
            public void onCompleted() {
            }
        }));
    }

}
