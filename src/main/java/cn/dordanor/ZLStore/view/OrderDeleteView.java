/*
 * Receives the order deletion result as a BaseBean, or an error message on failure.
 */
package cn.dordanor.ZLStore.view;

import cn.dordanor.ZLStore.bean.BaseBean;

public interface OrderDeleteView<T> {


    void getOrderDeleteSuccess(BaseBean bean);

    void getOrderDeleteFailed(String errorMessage);



}
