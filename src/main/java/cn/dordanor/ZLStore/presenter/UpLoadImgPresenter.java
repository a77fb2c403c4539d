/*
 * Attaches a BaseView at construction, and getUpLoadImg asks that view to show its loading state.
 */
package cn.dordanor.ZLStore.presenter;

import cn.dordanor.ZLStore.view.BaseView;

public class UpLoadImgPresenter extends BasePresenter<BaseView> {

    public UpLoadImgPresenter(BaseView mvpView) {
        attachView(mvpView);
    }

    public void getUpLoadImg(String store_id, String file_type, String file_base64, String user_id, String img_num) {
        mvpView.showLoading();
        //未写
    }
}
