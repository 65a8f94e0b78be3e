/*
 * Sets Content-Type on every request to JSON UTF-8 by rebuilding the request and proceeding with
 * the copy. header() replaces any existing Content-Type rather than adding a second one.
 */
package com.zennerix.ad.network;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

import java.io.IOException;

/**
 *@Description 为了调用接口请求头Content-Type：application/json;charset=UTF-8
 */
public class JsonContentTypeInterceptor implements Interceptor {

    @Override
    public Response intercept(Interceptor.Chain chain) throws IOException {

        Request.Builder builder = chain.request().newBuilder();
        builder.header("Content-Type", "application/json;charset=UTF-8"); //设置头信息
        Request request = builder.build();//创建request
        return chain.proceed(request);
    }
}
