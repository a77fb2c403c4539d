/*
 * Generic listener receiving a typed success result, a failure code with message, and a completion
 * signal.
 */
package cn.dordanor.ZLStore.retrofit;

/**
 * Retrofit回调
 */
public interface ApiCallback<T> {
    void onSuccess(T model);
    void onFailure(int code, String msg);
    void onCompleted();
}
