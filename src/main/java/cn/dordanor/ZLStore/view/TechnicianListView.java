/*
 * Receives technician list results or an error message, with hooks to show and hide loading.
 */
package cn.dordanor.ZLStore.view;

import cn.dordanor.ZLStore.bean.TechnicianListBean;

public interface TechnicianListView {

    void getTechnicianListSuccess(TechnicianListBean bean);

    void getTechnicianListFailed(String errorMessage);

    void showLoading();

    void hideLoading();


}
