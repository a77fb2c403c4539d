/*
 * Receives the login token verification result of type T, or a failure message.
 */
package cn.dordanor.ZLStore.view;

public interface VerifyLoginTokenView<T> {
    void getVerifyLoginTokenSuccess(T data);

    void getVerifyLoginTokenFailed(String message);


}
