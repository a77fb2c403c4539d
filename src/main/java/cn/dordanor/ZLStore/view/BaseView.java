/*
 * Generic result callbacks for data of type T, plus hooks to show and hide a loading indicator.
 */
package cn.dordanor.ZLStore.view;

public interface BaseView<T> {
    void getDataSuccess(T data);

    void getDataFailed(String failedMessage);

    void showLoading();

    void hideLoading();
}
