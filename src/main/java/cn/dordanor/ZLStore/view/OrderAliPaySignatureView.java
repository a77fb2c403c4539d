/*
 * Receives an order Alipay signature bean on success, or an error message on failure.
 */
package cn.dordanor.ZLStore.view;

import cn.dordanor.ZLStore.bean.OrderAliPaySignatureBean;

public interface OrderAliPaySignatureView<T> {

    void getOrderAliPaySignatureSuccess(OrderAliPaySignatureBean bean);

    void getOrderAliPaySignatureFailed(String errorMessage);



}
