/*
 * Receives evaluation label list results: the bean on success, an error message on failure.
 */
package cn.dordanor.ZLStore.view;

import cn.dordanor.ZLStore.bean.EvaluateLabelListBean;

public interface EvaluateLabelListView {
    void getEvaluateLabelListFailed(String errorMessage);

    void getEvaluateLabelListSuccess(EvaluateLabelListBean bean);
}
