/*
 * Receives the list of services attached to a technician, or an error message, plus hooks to show
 * and hide loading.
 */
package cn.dordanor.ZLStore.view;

import cn.dordanor.ZLStore.bean.TechnicianAttachServiceListBean;

public interface TechnicianAttachServiceListView {
    void getTechnicianAttachServiceListSuccess(TechnicianAttachServiceListBean bean);

    void getTechnicianAttachServiceListFailed(String errorMessage);

    void showLoading();

    void hideLoading();


}
