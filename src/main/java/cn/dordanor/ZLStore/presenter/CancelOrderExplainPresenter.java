package cn.dordanor.ZLStore.presenter;

import cn.dordanor.ZLStore.bean.CancelOrderExplainBean;
import cn.dordanor.ZLStore.retrofit.ApiCallback;
import cn.dordanor.ZLStore.retrofit.MySubsriber;
import cn.dordanor.ZLStore.view.CancelOrderExplainView;

public class CancelOrderExplainPresenter extends BasePresenter<CancelOrderExplainView> {
    public CancelOrderExplainPresenter(CancelOrderExplainView view) {
        attachView(view);
    }

    /**
     * Both ids are Strings passed by position. A swapped customer_uuid and order_uuid still
     * compiles, so keep the order of mMapApi.CancelOrderExplain.
     */
    public void getCancelOrderExplain(String customer_uuid, String order_uuid) {
        addSubscription(mMapApi.CancelOrderExplain(customer_uuid, order_uuid), new MySubsriber<CancelOrderExplainBean>(new ApiCallback<CancelOrderExplainBean>() {
            @Override
            public void onSuccess(CancelOrderExplainBean cancelOrderExplainBean) {
                mvpView.getCancelOrderExplainSuccess(cancelOrderExplainBean);
            }

            @Override
            public void onFailure(int code, String msg) {
                mvpView.getCancelOrderExplainFailed(msg);
            }

            // Left empty because no loading indicator is shown for this request.
            @Override
            public void onCompleted() {
            }
        }));
    }

}
