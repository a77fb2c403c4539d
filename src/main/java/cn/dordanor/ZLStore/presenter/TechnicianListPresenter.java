package cn.dordanor.ZLStore.presenter;

import cn.dordanor.ZLStore.bean.TechnicianListBean;
import cn.dordanor.ZLStore.retrofit.ApiCallback;
import cn.dordanor.ZLStore.retrofit.MySubsriber;
import cn.dordanor.ZLStore.view.TechnicianListView;

public class TechnicianListPresenter extends BasePresenter<TechnicianListView> {

    public TechnicianListPresenter(TechnicianListView mvpView) {
        attachView(mvpView);
    }

    /**
     * Eight positional Strings. searchType, searchContent and searchStoreTechnician sit side by
     * side, so keep their order matched to TechnicianList.
     */
    public void getTechnicianList(String selectOrderType, String storeId, String lat, String lng, String searchType, String
            searchContent, String searchStoreTechnician, String user_id) {
        mvpView.showLoading();
        addSubscription(mMapApi.TechnicianList(selectOrderType, storeId, lat, lng, searchType, searchContent,
                searchStoreTechnician, user_id), new MySubsriber<>(
                new ApiCallback<TechnicianListBean>() {

                    @Override
                    public void onSuccess(TechnicianListBean model) {
                        mvpView.getTechnicianListSuccess(model);
                    }

                    @Override
                    public void onFailure(int code, String msg) {
                        mvpView.getTechnicianListFailed(msg);
                    }

                    @Override
                    public void onCompleted() {
                        // The only hideLoading; a failed request keeps the indicator visible until
                        // onCompleted runs.
                        mvpView.hideLoading();
                    }
                }));
    }
}
