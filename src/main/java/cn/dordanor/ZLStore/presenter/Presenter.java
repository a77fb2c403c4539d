/*
 * Generic contract binding a presenter to a view of type V through attachView and detachView.
 */
package cn.dordanor.ZLStore.presenter;

/**
 * Model-View-Presenter 模式
 *
 */
public interface Presenter<V> {

    void attachView(V view);

    void detachView();
}
