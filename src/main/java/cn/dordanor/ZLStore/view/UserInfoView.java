/*
 * Receives user info of generic type T on success, or a message on failure.
 */
package cn.dordanor.ZLStore.view;

public interface UserInfoView<T> {
    void getUserInfoSuccess(T data);

    void getUserInfoFailed(String message);


}
