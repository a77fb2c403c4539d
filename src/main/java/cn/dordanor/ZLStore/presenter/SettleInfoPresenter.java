package cn.dordanor.ZLStore.presenter;

import cn.dordanor.ZLStore.bean.SettleInfoBean;
import cn.dordanor.ZLStore.retrofit.ApiCallback;
import cn.dordanor.ZLStore.retrofit.MySubsriber;
import cn.dordanor.ZLStore.view.SettleInfoView;

public class SettleInfoPresenter extends BasePresenter<SettleInfoView> {

    public SettleInfoPresenter(SettleInfoView mvpView) {
        attachView(mvpView);
    }

    /**
     * Nine positional Strings, including page and pagesize as text. They reach SettleInfo
     * unchanged and in this order, and a reordering compiles silently.
     */
    public void getSettleInfo(String startDate, String endDate, String page, String pagesize, String store_id, String settleInfo,
                              String service_name, String info_status, String user_id) {
        // No loading is shown for this request, so onCompleted stays empty.
        addSubscription(mMapApi.SettleInfo(startDate, endDate, page, pagesize, store_id, settleInfo, service_name, info_status,
                user_id), new MySubsriber<>(new ApiCallback<SettleInfoBean>() {

            @Override
            public void onSuccess(SettleInfoBean model) {
                mvpView.getSettleInfoSuccess(model);
            }

            @Override
            public void onFailure(int code, String msg) {
                mvpView.getSettleInfoFailed(msg);
            }

            @Override
            public void onCompleted() {
            }
        }));
    }
}
