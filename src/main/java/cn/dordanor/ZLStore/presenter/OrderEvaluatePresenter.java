package cn.dordanor.ZLStore.presenter;

import cn.dordanor.ZLStore.bean.BaseBean;
import cn.dordanor.ZLStore.retrofit.ApiCallback;
import cn.dordanor.ZLStore.retrofit.MySubsriber;
import cn.dordanor.ZLStore.view.OrderEvaluateView;

public class OrderEvaluatePresenter extends BasePresenter<OrderEvaluateView> {
    public OrderEvaluatePresenter(OrderEvaluateView view) {
        attachView(view);
    }

    /**
     * crm_level and labels are sent as Strings unchanged, so any formatting of them is up to the
     * caller. All seven positional arguments must match mMapApi.OrderEvaluate.
     */
    public void getOrderEvaluate(String customer_uuid, String l_code, String order_uuid, String crm_level, String tech_uuid, String evaluate_txt, String labels) {
        // Loading is shown before the call and hidden only in onCompleted.
        mvpView.showLoading();
        addSubscription(mMapApi.OrderEvaluate(customer_uuid, l_code, order_uuid, crm_level, tech_uuid, evaluate_txt, labels), new MySubsriber<BaseBean>(new ApiCallback<BaseBean>() {
            @Override
            public void onSuccess(BaseBean orderevaluatedbean) {
                mvpView.getOrderEvaluateSuccess(orderevaluatedbean);
            }

            @Override
            public void onFailure(int code, String msg) {
                mvpView.getOrderEvaluateFailed(msg);
            }

            @Override
            public void onCompleted() {
                mvpView.hideLoading();
            }
        }));
    }

}
