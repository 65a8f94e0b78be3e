/*
 * Checks the network layer's shared callback and two header interceptors. The callback test feeds
 * Retrofit responses and failures straight into onResponse and onFailure, and records the code and
 * first message line each produces. The interceptor test sends one plain GET through each
 * interceptor to the local ad server, and captures the Content-Type that reaches the next
 * interceptor.
 */
package com.zennerix.ad.network;

import static org.junit.Assert.assertEquals;

import com.google.gson.JsonParseException;
import com.zennerix.ad.AdServer;
import com.zennerix.ad.AdTesting;
import com.zennerix.ad.model.ResponseData;

import java.io.IOException;
import java.net.ConnectException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import retrofit2.Call;
import retrofit2.Response;

@RunWith(RobolectricTestRunner.class)
public class ApiCallbackTest {

    @Test
    public void mapsHttpCodesAndFailures() {
        List<String> got = new ArrayList<>();
        ApiCallback<ResponseData<String>> callback = new ApiCallback<ResponseData<String>>() {
            public void onSuccess(ResponseData<String> result) { got.add("success"); }
            // Only the first line of the message is kept, so multi-line error texts compare
            // simply.
            public void onError(int code, String msg) { got.add(code + " " + msg.split("\n")[0]); }
        };
        // A real call object is needed as the first argument; it is never executed.
        Call<ResponseData<String>> call = ApiClient.getService().reportError(RequestBody.create(MediaType.parse("application/json"), "{}"));

        callback.onResponse(call, Response.success(new ResponseData<>()));
        callback.onResponse(call, Response.error(503, ResponseBody.create(null, "")));
        callback.onFailure(call, new ConnectException());
        callback.onFailure(call, new JsonParseException("bad"));
        callback.onFailure(call, new IOException("other"));
        // Expected mapping: a successful response goes to onSuccess, HTTP 503 keeps its code with
        // the message "Response.error()", a connection failure gives -1999, a JSON parse failure
        // 2002, and any other IOException -100.
        assertEquals(List.of("success", "503 Response.error()", "-1999 网络连接异常",
                "2002 数据解析失败", "-100 未知错误"), got);
    }

    @Test
    public void interceptorsSetContentType() throws Exception {
        AdServer server = AdTesting.startServer();
        List<String> sent = new ArrayList<>();
        for (Interceptor interceptor : new Interceptor[]{new JsonContentTypeInterceptor(), new FormContentTypeInterceptor()}) {
            new OkHttpClient.Builder().addInterceptor(interceptor)
                    .addInterceptor(chain -> {
                        sent.add(chain.request().header("Content-Type"));
                        return chain.proceed(chain.request());
                    })
                    .build().newCall(new Request.Builder().url(server.url()).build()).execute().close();
        }
        server.stop();
        // Each interceptor sets its content type with a UTF-8 charset, even on a GET without a
        // body.
        assertEquals(List.of("application/json;charset=UTF-8", "application/x-www-form-urlencoded;charset=UTF-8"), sent);
    }
}
