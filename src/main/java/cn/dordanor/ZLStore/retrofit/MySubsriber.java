/*
 * Adapts an RxJava Subscriber to ApiCallback: each emitted body goes to onSuccess, and errors
 * become onFailure with a code and message. onCompleted is called once, whether the stream ends
 * normally or fails.
 */
package cn.dordanor.ZLStore.retrofit;

import retrofit2.HttpException;
import rx.Subscriber;

public class MySubsriber<T> extends Subscriber<T> {
    private ApiCallback<T> apiCallback;

    public MySubsriber(ApiCallback<T> apiCallback) {
        this.apiCallback = apiCallback;
    }

    @Override
    public void onNext(T model) {
        // code不是"200"的结果也交给onSuccess，由页面判断
        apiCallback.onSuccess(model);
    }

    @Override
    public void onError(Throwable e) {
        if (e instanceof HttpException) {
            // HTTP status errors keep their status; for example, 500 gives the message ending in
            // "（500）".
            int code = ((HttpException) e).code();
            apiCallback.onFailure(code, "服务器异常（" + code + "）");
        } else {
            // All other errors, such as no connection or a parse failure, are reported with code
            // -1.
            apiCallback.onFailure(-1, "网络请求失败，请检查网络");
        }
        // 出错后RxJava不再调用onCompleted，页面在onCompleted里关闭加载框
        apiCallback.onCompleted();
    }

    @Override
    public void onCompleted() {
        apiCallback.onCompleted();
    }
}
