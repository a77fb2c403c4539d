/*
 * Builds the Retrofit MapApi client with Gson conversion and RxJava call adapters against
 * Constant.BASE_URL, and offers a Call-based image upload on top of it.
 */
package cn.dordanor.ZLStore.util;

import android.os.Handler;
import android.os.Looper;

import cn.dordanor.ZLStore.Constant;
import cn.dordanor.ZLStore.bean.UpLoadImgBean;
import cn.dordanor.ZLStore.retrofit.MapApi;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import retrofit2.Call;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

import java.util.concurrent.Executor;

public class ApiUtil {

    /**
     * 每次按当前的Constant.BASE_URL创建；Call 的回调在主线程执行（同 Android 上 Retrofit 的默认）
     */
    public static MapApi getMapApi() {
        // A new Retrofit is built on every call and nothing is cached, so a changed BASE_URL
        // applies to later callers.
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(Constant.BASE_URL)
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .callbackExecutor(new Executor() {
                    @Override
                    public void execute(Runnable command) {
                        // Each callback is posted to the main looper, so enqueue callbacks can
                        // touch views.
                        new Handler(Looper.getMainLooper()).post(command);
                    }
                })
                .build();
        return retrofit.create(MapApi.class);
    }

    /**
     * 图片上传
     */
    public static Call<UpLoadImgBean> UpLoadImg(String timeStamp, String requestCheck, RequestBody uid, RequestBody count, MultipartBody.Part file) {
        // Returns a Call that has not started; the caller chooses execute or enqueue.
        return getMapApi().UpLoadImg(timeStamp, requestCheck, uid, count, file);
    }
}
