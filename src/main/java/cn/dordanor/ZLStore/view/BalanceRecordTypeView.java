/*
 * Receives balance record type results: the bean on success, an error message on failure.
 */
package cn.dordanor.ZLStore.view;

import cn.dordanor.ZLStore.bean.BalanceRecordTypeBean;

public interface BalanceRecordTypeView {
    void getBalanceRecordTypeFailed(String errorMessage);

    void getBalanceRecordTypeSuccess(BalanceRecordTypeBean bean);
}
