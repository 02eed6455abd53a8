/*
 * Builds Retrofit service proxies and runs their Observable calls, routing results to an
 * ApiCallback. getService creates a fresh OkHttp client and Retrofit instance on each call, with
 * Gson converting bodies and RxJava2 adapting calls. subscribe runs a call on the io scheduler,
 * delivers on the Android main thread and splits each ResultDto by its status.
 */
package com.project.aimotech.basiclib.http;

import android.util.Log;

import com.project.aimotech.basiclib.http.callback.ApiCallback;
import com.project.aimotech.basiclib.http.dto.ResultDto;
import com.project.aimotech.basiclib.http.interceptor.UniRequestInterceptor;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public class RetrofitKit {

    /**
     * Connect timeout in milliseconds, i.e. 15 seconds.
     */
    private static final int TIMEOUT_CONNECT = 15 * 1000;

    public static <T> T getService(String baseUrl, Class<T> service) {
        // 拦截器
        OkHttpClient.Builder clientBuilder = new OkHttpClient.Builder();
        clientBuilder.addInterceptor(new UniRequestInterceptor());
        clientBuilder.connectTimeout(TIMEOUT_CONNECT, TimeUnit.MILLISECONDS);
        OkHttpClient client = clientBuilder.build();

        // Retrofit rejects a baseUrl whose path does not end with a slash.
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(baseUrl)
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .client(client)
                .build();
        return retrofit.create(service);
    }

    public static <T> void subscribe(Observable<ResultDto<T>> observable, ApiCallback<T> callback) {
        observable
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(dto -> {
                    if (callback != null) {
                        // Only status 2000 counts as success; any other status goes to onFailed
                        // and the data is not delivered.
                        if (dto.getStatus() != 2000) {
                            callback.onFailed(dto.getStatus());
                        } else {
                            callback.onSuccess(dto.getData());
                        }
                    }
                }, ex -> {
                    // String.valueOf turns a null message into "null". The error is logged even
                    // when callback is null.
                    Log.e("RetrofitKit", String.valueOf(ex.getMessage()));
                    if (callback != null) {
                        callback.onException(ex);
                    }
                });
    }

}
