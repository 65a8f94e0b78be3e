package com.zennerix.ad.d;

import android.os.Handler;
import android.os.Looper;

import com.zennerix.ad.d.b.b_2;

import java.io.File;
import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Stand-in for the bundled HTTP-utility library, which no registry serves: d() starts a GET,
 * a(url) sets its URL, a() builds it and b(callback) runs it with OkHttp, calling the callback on
 * the main thread.
 */
public class a_2 {
    private static final OkHttpClient CLIENT = new OkHttpClient();
    private String url;

    public static a_2 d() {
        return new a_2();
    }

    public a_2 a(String url) {
        this.url = url;
        return this;
    }

    public a_2 a() {
        return this;
    }

    public void b(final b_2 callback) {
        final Handler main = new Handler(Looper.getMainLooper());
        final Request request;
        try {
            request = new Request.Builder().url(url).build();
        } catch (IllegalArgumentException e) {
            main.post(() -> callback.a(null, e, 0));
            return;
        }
        callback.a(request, 0);
        CLIENT.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                main.post(() -> callback.a(call, e, 0));
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    if (!response.isSuccessful()) {
                        throw new IOException("request failed, response code: " + response.code());
                    }
                    File file = callback.saveFile(response, main);
                    main.post(() -> callback.a(file, 0));
                } catch (IOException e) {
                    onFailure(call, e);
                } finally {
                    response.close();
                }
            }
        });
    }
}
