/*
 * Receives order evaluation results or an error message, with hooks to show and hide loading.
 */
package cn.dordanor.ZLStore.view;

import cn.dordanor.ZLStore.bean.BaseBean;

public interface OrderEvaluateView {

    void getOrderEvaluateSuccess(BaseBean bean);

    void getOrderEvaluateFailed(String errorMessage);

    void showLoading();

    void hideLoading();


}
