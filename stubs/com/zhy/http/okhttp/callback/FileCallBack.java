/*
 * Saves a response body into destFileDir/destFileName and posts progress to the main thread;
 * unlike the library's callbacks, it has no onAfter hook.
 */
package com.zhy.http.okhttp.callback;

import android.os.Handler;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Stand-in for the HTTP-utility library's file callback: saves a response into destFileDir/
 * destFileName and is told before (onBefore), on progress, on error and with the file.
 */
public abstract class FileCallBack {
    private final String destFileDir;
    private final String destFileName;

    public FileCallBack(String destFileDir, String destFileName) {
        this.destFileDir = destFileDir;
        this.destFileName = destFileName;
    }

    public abstract void inProgress(float progress, long total, int id);

    public abstract void onError(Call call, Exception e, int id);

    public abstract void onResponse(File file, int id);

    public abstract void onBefore(Request request, int id);

    /** Writes the body to the file, posting progress (0 to 1) to main. */
    public File saveFile(Response response, Handler main) throws IOException {
        long total = response.body().contentLength();
        File dir = new File(destFileDir);
        dir.mkdirs();
        File file = new File(dir, destFileName);
        try (InputStream in = response.body().byteStream(); OutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            long sum = 0;
            for (int n; (n = in.read(buffer)) != -1; ) {
                out.write(buffer, 0, n);
                sum += n;
                final float progress = sum * 1f / total;
                main.post(() -> inProgress(progress, total, 0));
            }
        }
        return file;
    }
}
