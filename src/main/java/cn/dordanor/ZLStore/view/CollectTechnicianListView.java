/*
 * Receives the collected technician list as a TechnicianListBean, or an error message on failure.
 */
package cn.dordanor.ZLStore.view;

import cn.dordanor.ZLStore.bean.TechnicianListBean;

public interface CollectTechnicianListView {
    void getCollectTechnicianListFailed(String errorMessage);

    void getCollectTechnicianListSuccess(TechnicianListBean bean);
}
