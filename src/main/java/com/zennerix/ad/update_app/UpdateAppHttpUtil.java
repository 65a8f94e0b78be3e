package com.zennerix.ad.update_app;

import android.support.annotation.NonNull;

import com.zennerix.ad.d.b.b_2;

import okhttp3.Call;
import okhttp3.Request;

import java.io.File;

public class UpdateAppHttpUtil implements HttpManager {

    @Override
    public void download(@NonNull String url, @NonNull String fileDir, @NonNull String fileName, @NonNull final DownloadCallback callback) {
        // The overloads below differ only in their parameter types; each forwards to one
        // DownloadCallback method and drops the int id.
        com.zennerix.ad.d.a_2.d().a(url).a().b(new b_2(fileDir, fileName) {
            @Override
            public void a(float progress, long total, int id) {
                callback.onProgress(progress, total);
            }

            @Override
            public void a(Call call, Exception e, int id) {
                // Only the message is forwarded, and it is null for an exception created without
                // one.
                callback.onError(e.getMessage());
            }

            @Override
            public void a(File file, int id) {
                callback.onSuccess(file);
            }

            @Override
            public void a(Request request, int id) {
                callback.onStart();
            }
        });

    }
}
