/*
 * Receives common service info as a bean on success, or an error message on failure.
 */
package cn.dordanor.ZLStore.view;

import cn.dordanor.ZLStore.bean.ServiceCommonInfoBean;

public interface ServiceCommonInfoView {
    void getServiceCommonInfoSuccess(ServiceCommonInfoBean bean);

    void getServiceCommonInfoFailed(String errorMessage);

}
