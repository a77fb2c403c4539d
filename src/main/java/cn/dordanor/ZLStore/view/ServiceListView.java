/*
 * Receives service list results or an error message, with hooks to show and hide loading.
 */
package cn.dordanor.ZLStore.view;

import cn.dordanor.ZLStore.bean.ServiceListBean;

public interface ServiceListView {

    void getServiceListSuccess(ServiceListBean bean);

    void getServiceListFailed(String errorMessage);

    void showLoading();

    void hideLoading();


}
