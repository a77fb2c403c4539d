/*
 * Receives cancel-order explanation results: the bean on success, an error message on failure.
 */
package cn.dordanor.ZLStore.view;

import cn.dordanor.ZLStore.bean.CancelOrderExplainBean;

public interface CancelOrderExplainView {
    void getCancelOrderExplainFailed(String errorMessage);

    void getCancelOrderExplainSuccess(CancelOrderExplainBean bean);
}
