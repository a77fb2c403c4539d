/*
 * Requests balance record types through mMapApi and reports the result to a BalanceRecordTypeView.
 * addSubscription pairs the request with a MySubsriber wrapping an ApiCallback: success passes the
 * bean on, and failure passes only the message.
 */
package cn.dordanor.ZLStore.presenter;

import cn.dordanor.ZLStore.bean.BalanceRecordTypeBean;
import cn.dordanor.ZLStore.retrofit.ApiCallback;
import cn.dordanor.ZLStore.retrofit.MySubsriber;
import cn.dordanor.ZLStore.view.BalanceRecordTypeView;

public class BalanceRecordTypePresenter extends BasePresenter<BalanceRecordTypeView> {
    public BalanceRecordTypePresenter(BalanceRecordTypeView view) {
        attachView(view);
    }

    /**
     * type goes third, after timeStamp and requestCheck. No loading indicator is shown, so
     * onCompleted has nothing to undo.
     */
    public void getBalanceRecordType(String timeStamp, String requestCheck, String type) {
        addSubscription(mMapApi.BalanceRecordType(timeStamp, requestCheck, type), new MySubsriber<BalanceRecordTypeBean>(new ApiCallback<BalanceRecordTypeBean>() {
            @Override
            public void onSuccess(BalanceRecordTypeBean balanceRecordTypeBean) {
                mvpView.getBalanceRecordTypeSuccess(balanceRecordTypeBean);
            }

            @Override
            public void onFailure(int code, String msg) {
                mvpView.getBalanceRecordTypeFailed(msg);
            }

            @Override
            public void onCompleted() {
            }
        }));
    }

}
