/*
 * Receives the order WeChat Pay signature bean on success, or an error message on failure.
 */
package cn.dordanor.ZLStore.view;

import cn.dordanor.ZLStore.bean.OrderWeChatPaySignatureBean;

public interface OrderWeChatPaySignatureView<T> {

    void getOrderWeChatPaySignatureSuccess(OrderWeChatPaySignatureBean data);

    void getOrderWeChatPaySignatureFailed(String errorMessage);



}
