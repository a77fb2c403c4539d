package cn.dordanor.ZLStore.presenter;

import cn.dordanor.ZLStore.bean.BaseBean;
import cn.dordanor.ZLStore.retrofit.ApiCallback;
import cn.dordanor.ZLStore.retrofit.MySubsriber;
import cn.dordanor.ZLStore.view.BaseView;

public class OrderCancelPresenter extends BasePresenter<BaseView> {
    public OrderCancelPresenter(BaseView view) {
        attachView(view);
    }

    /**
     * txpayid comes first here, unlike the payment requests, which start with order_uuid. All
     * arguments are Strings, so keep the order of mMapApi.OrderCancel.
     */
    public void getOrderCancel(String txpayid, String customer_tel, String customer_uuid, String order_uuid, String text, String loginclass) {
        mvpView.showLoading();
        addSubscription(mMapApi.OrderCancel(txpayid, customer_tel, customer_uuid, order_uuid, text, loginclass), new MySubsriber<BaseBean>(new ApiCallback<BaseBean>() {
            @Override
            public void onSuccess(BaseBean orderevaluatedbean) {
                mvpView.getDataSuccess(orderevaluatedbean);
            }

            @Override
            public void onFailure(int code, String msg) {

                mvpView.getDataFailed(msg);
            }

            // hideLoading is called only here, not in onFailure.
            @Override
            public void onCompleted() {
                mvpView.hideLoading();
            }
        }));
    }

}
