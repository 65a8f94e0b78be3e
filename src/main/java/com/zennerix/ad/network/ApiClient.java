/*
 * Lazily builds one shared OkHttpClient and creates an ApiService on top of it through Retrofit.
 * Every getService call runs initService, which reuses the cached client but builds a fresh
 * Retrofit instance and service proxy.
 */
package com.zennerix.ad.network;

import android.os.Handler;
import android.os.Looper;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;

import java.util.concurrent.Executor;
import java.util.concurrent.TimeUnit;

/**
 * 接口管理类
 */

public class ApiClient {

    private static ApiService service;
    private static OkHttpClient httpClient;

    /**
     * 获取接口管理实例
     * @return
     */
    public static ApiService getService() {
        initService();
        return service;
    }
    /**
     * 初始化okHttp信息
     * */
    private static void buildHttpClient () {

        // The client is built once and cached in the static field; later calls return at once.
        if (httpClient != null) return;

        // 打印调式信息
        HttpLoggingInterceptor logging = new HttpLoggingInterceptor().setLevel(HttpLoggingInterceptor.Level.BODY); // Level.BODY: 打印请求和响应的行，头和对象

        // 创建 OKHttpClient
        OkHttpClient.Builder httpClientBuilder = new OkHttpClient()
                .newBuilder()
                .connectTimeout(10, TimeUnit.SECONDS) // 设置 连接、写和读取的超时时间,
                .writeTimeout(20, TimeUnit.SECONDS)
                .readTimeout(10, TimeUnit.SECONDS)
                .addInterceptor(new JsonContentTypeInterceptor()) // 默认 application/json
                .addInterceptor(logging)
                .addNetworkInterceptor(new FormContentTypeInterceptor());

        // Application interceptors run in the order they were added. The form interceptor runs
        // later as a network interceptor, so its Content-Type is the one sent.
        httpClient = httpClientBuilder.build();
    }

    /**
     * retrofit初始化
     * */
    private static void initService () {

        buildHttpClient(); // 初始化okhttp
        service = null;
        // The base URL is read from a system property, with a fixed fallback. The scalars
        // converter is registered before Gson, so Retrofit tries it first.
        service = new Retrofit.Builder()

                .baseUrl(System.getProperty("zennerix.ad.baseUrl", "http://service.example/"))
                .addConverterFactory(ScalarsConverterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                .client(httpClient)
                .callbackExecutor(new Executor() { // callbacks on the main thread, as on a device
                    private final Handler main = new Handler(Looper.getMainLooper());

                    @Override
                    public void execute(Runnable command) {
                        // Posting to a Handler on the main Looper makes ApiCallback's onResponse
                        // and onFailure run on the main thread.
                        main.post(command);
                    }
                })
                .build()
                .create(ApiService.class);
    }

}
