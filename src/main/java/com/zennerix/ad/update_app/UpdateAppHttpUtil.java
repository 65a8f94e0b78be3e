/*
 * Implements HttpManager.download with OkHttpUtils. A GET request's body is saved by FileCallBack
 * as fileName in fileDir. The library's callbacks map onto DownloadCallback: onBefore becomes
 * onStart, inProgress becomes onProgress, onError becomes onError, and onResponse becomes
 * onSuccess.
 */
package com.zennerix.ad.update_app;

import android.support.annotation.NonNull;

import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.FileCallBack;

import okhttp3.Call;
import okhttp3.Request;

import java.io.File;

public class UpdateAppHttpUtil implements HttpManager {

    @Override
    public void download(@NonNull String url, @NonNull String fileDir, @NonNull String fileName, @NonNull final DownloadCallback callback) {
        // Each callback below forwards to one DownloadCallback method and drops the int id.
        OkHttpUtils.get().url(url).build().execute(new FileCallBack(fileDir, fileName) {
            @Override
            public void inProgress(float progress, long total, int id) {
                callback.onProgress(progress, total);
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                // Only the exception's message is passed on, and getMessage can return null.
                callback.onError(e.getMessage());
            }

            @Override
            public void onResponse(File file, int id) {
                callback.onSuccess(file);
            }

            // Fires before the request runs, so onStart reaches the caller ahead of any progress.
            @Override
            public void onBefore(Request request, int id) {
                callback.onStart();
            }
        });

    }
}
