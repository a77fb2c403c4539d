/*
 * Receives service detail data or an error message, with hooks for showing and hiding a loading
 * indicator.
 */
package cn.dordanor.ZLStore.view;

import cn.dordanor.ZLStore.bean.ServiceDetailMainBean;

public interface ServiceDetailMainView {


    void getServiceDetailMainSuccess(ServiceDetailMainBean bean);

    void getServiceDetailMainFailed(String errorMessage);

    void showLoading();

    void hideLoading();


}
