/*
 * Receives settlement info as a bean, or an error message on failure.
 */
package cn.dordanor.ZLStore.view;

import cn.dordanor.ZLStore.bean.SettleInfoBean;

public interface SettleInfoView {
    void getSettleInfoFailed(String errorMessage);

    void getSettleInfoSuccess(SettleInfoBean bean);
}
