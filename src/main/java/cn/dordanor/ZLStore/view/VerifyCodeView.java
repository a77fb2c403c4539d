/*
 * Receives the verification code request result of type T, or a failure message.
 */
package cn.dordanor.ZLStore.view;

public interface VerifyCodeView<T> {
    void getVerifyCodeSuccess(T data);

    void getVerifyCodeFailed(String message);

}
