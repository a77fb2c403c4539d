/*
 * Receives open city list results or an error message, plus hooks to show and hide loading.
 */
package cn.dordanor.ZLStore.view;

import cn.dordanor.ZLStore.bean.OpenCityListBean;

public interface OpenCityListView {

    void getOpenCityListSuccess(OpenCityListBean data);

    void getOpenCityListFailed(String errorMessage);

    void showLoading();

    void hideLoading();


}
