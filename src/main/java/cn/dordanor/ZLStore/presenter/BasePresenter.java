/*
 * Base for presenters. It holds the view to call back, a MapApi client, and a
 * CompositeSubscription that collects every request started through addSubscription. detachView
 * clears the view and unsubscribes all pending requests.
 */
package cn.dordanor.ZLStore.presenter;

import cn.dordanor.ZLStore.retrofit.MapApi;
import cn.dordanor.ZLStore.util.ApiUtil;
import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

public class BasePresenter<V> implements Presenter<V> {
    protected V mvpView;
    /**
     * Each presenter gets its own client, built by ApiUtil.getMapApi when the presenter is
     * constructed.
     */
    protected MapApi mMapApi = ApiUtil.getMapApi();
    private CompositeSubscription mCompositeSubscription = new CompositeSubscription();

    @Override
    public void attachView(V view) {
        this.mvpView = view;
    }

    @Override
    public void detachView() {
        this.mvpView = null;
        // In RxJava, an unsubscribed CompositeSubscription immediately unsubscribes anything added
        // later, so requests started after detachView never run.
        mCompositeSubscription.unsubscribe();
    }

    /**
     * 在io线程请求，回到主线程回调
     */
    public <T> void addSubscription(Observable<T> observable, Subscriber<T> subscriber) {
        mCompositeSubscription.add(observable
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber));
    }
}
