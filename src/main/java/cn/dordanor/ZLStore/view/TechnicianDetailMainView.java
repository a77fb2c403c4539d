/*
 * Receives technician detail data as a bean on success, or an error message on failure.
 */
package cn.dordanor.ZLStore.view;

import cn.dordanor.ZLStore.bean.TechnicianDetailMainBean;

public interface TechnicianDetailMainView {

    void getTechnicianDetailMainSuccess(TechnicianDetailMainBean bean);

    void getTechnicianDetailMainFailed(String errorMessage);

}
