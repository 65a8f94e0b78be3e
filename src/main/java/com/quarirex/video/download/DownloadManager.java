/*
 * Downloads a URL through a Retrofit DownloadApi on RxJava io threads and streams the body into
 * the file named by a DownloadCallback. download() subscribes the callback, and a doOnNext step
 * writes the whole body before the callback's own onNext checks the result. While a body is being
 * written, its URL sits in downloadingUrls so isDownloading can report it. Static helpers derive a
 * save path from a URL, preferring the public download directory and falling back to a .download
 * folder under the app cache.
 */
package com.quarirex.video.download;

import android.os.Environment;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import com.quarirex.video.VideoSdk;
import com.quarirex.video.api.DownloadApi;
import com.quarirex.video.util.IoUtil;

import okhttp3.OkHttpClient;
import okhttp3.ResponseBody;

import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.Retrofit;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * description: 下载器，处理输入流写出到文件的操作，供 {@link com.quarirex.video.download.service.JlDownloadService} 调用
 */
public class DownloadManager {

    private DownloadApi api;

    /**
     * Synchronized because URLs are added and removed on io threads while isDownloading may be
     * called from any thread.
     */
    private List<String> downloadingUrls;

    private DownloadManager() {

        downloadingUrls = Collections.synchronizedList(new ArrayList<>());

        OkHttpClient client = new OkHttpClient.Builder()
                .retryOnConnectionFailure(true)
                .readTimeout(15, TimeUnit.SECONDS)
                .connectTimeout(20, TimeUnit.SECONDS)
                .writeTimeout(15, TimeUnit.SECONDS)
                .build();

        // The base URL can be overridden with the quarirex.video.downloadUrl system property
        // before the singleton is first created.
        api = new Retrofit.Builder()
                .baseUrl(System.getProperty("quarirex.video.downloadUrl", "http://adx.download.example:8188/"))
                .client(client)
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build()
                .create(DownloadApi.class);
    }

    public static DownloadManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * The holder class is loaded on the first getInstance call, which gives lazy, thread-safe
     * creation of the single instance.
     */
    private static final class InstanceHolder {

        private static final DownloadManager INSTANCE = new DownloadManager();
    }

    public void download(@NonNull final String url, @NonNull final DownloadCallback callback) {

        // doOnNext runs before the callback's onNext, so writing and any onError call happen
        // before isDownloadComplete is checked.
        api.downloadFile(url)
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io()) //在调度器的线程中执行
                .doOnNext(new Consumer<ResponseBody>() {
                    @Override
                    public void accept(ResponseBody responseBody) throws Exception {
                        handleResponse(responseBody);
                    }

                    public void handleResponse(ResponseBody responseBody) {

                        // The entry is removed again in writeResponseToFile's finally block,
                        // whether the write succeeds or fails.
                        downloadingUrls.add(url);

                        writeResponseToFile(url, responseBody, callback);
                    }
                })
                .subscribe(callback);
    }

    public boolean isDownloading(@NonNull String url) {
        return downloadingUrls.contains(url);
    }

    public static String fileNameFromUrl(String url) {

        if (TextUtils.isEmpty(url)) {
            return null;
        }

        String regex = "[\\w]+[\\.](" + "apk" + ")"; //判断是否含有 ".apk" 格式的后缀

        Pattern pattern = Pattern.compile(regex);
        Matcher matcher = pattern.matcher(url);

        // The first non-empty match wins, so only one name is returned even if the URL contains
        // several.
        while (matcher.find()) {

            String filename = matcher.group();

            if (!TextUtils.isEmpty(filename)) {
                return getSavePath(filename);
            }
        }

        int lastSlash = url.lastIndexOf("/");
        if (lastSlash != -1) {

            String filename = url.substring(lastSlash + 1);

            if (!TextUtils.isEmpty(filename)) {
                return getSavePath(filename);
            }
        }
        return getSavePath(System.currentTimeMillis() + ".apk");
    }


    /**
     * 获取保存路径，优先使用外部公共下载目录，否则使用缓存目录下的 .download 目录
     */
    public static String getSavePath(String name) {

        File downloadDir = Environment.getExternalStoragePublicDirectory("download");

        // Returns null when no public directory is available; the cache fallback is only tried
        // when the directory exists but cannot be used.
        if (downloadDir == null) {
            return null;
        }

        if (!downloadDir.exists()) {
            downloadDir.mkdirs();
        }
        // The result of mkdirs is ignored, so existence is checked again here.
        if (downloadDir.exists() && downloadDir.isDirectory()) {
            File saveFile = new File(downloadDir, name);
            return saveFile.getAbsolutePath();
        }

        downloadDir = new File(getCacheDirectory(), ".download");

        // A plain file named .download would block mkdirs, so it is deleted first.
        if (downloadDir.exists() && !downloadDir.isDirectory()) {
            downloadDir.delete();
        }
        if (!downloadDir.exists()) {
            downloadDir.mkdirs();
        }
        if (downloadDir.exists() && downloadDir.isDirectory()) {
            File saveFile = new File(downloadDir, name);
            return saveFile.getAbsolutePath();
        }

        // Null when neither location could be made a directory.
        return null;
    }

    /**
     * Runs on an io thread inside doOnNext. Failures are reported through callback.onError and not
     * rethrown, so the stream still continues to the callback's onNext.
     */
    private void writeResponseToFile(String url, ResponseBody body,
                                     DownloadCallback callback) {

        final File saveFile = callback.getFile();
        if (saveFile == null) {
            callback.onError(new NullPointerException("save path can not be null..."));
            return;
        }
        // Removes any earlier copy so a stale file cannot pass the size check.
        if (saveFile.exists()) {
            saveFile.delete();
        }

        InputStream inputStream = null;
        FileOutputStream outputStream = null;

        try {
            inputStream = body.source().inputStream();
            outputStream = new FileOutputStream(saveFile);

            // OkHttp gives -1 when the length is unknown. Passing it on triggers onTotalLength
            // before any bytes are written.
            final long total = body.contentLength();
            callback.setTotalLength(total);

            int len = 0;
            int per = 0;
            int lastPer = 0;

            long sum = 0;
            // Reads in 256 KiB chunks.
            byte[] bytes = new byte[1024 * 256];
            while ((len = inputStream.read(bytes)) != -1) {

                outputStream.write(bytes, 0, len);

                sum += len;
                // Integer percent computed in long arithmetic: with total 2,000,000, the first
                // 262,144 bytes give 13. With an unknown total, per stays 0 and no progress is
                // ever reported.
                per = total > 0 ? (int) ((sum * 100) / total) : 0;
                // Reports only when the percent rises, so repeated equal values such as 13, 13 are
                // sent once.
                if (per > lastPer) {
                    callback.setProgress(per);
                }
                lastPer = per;
            }
            outputStream.flush();

        } catch (Exception e) {

            // The partial file is removed, so the later completeness check fails and onSuccess is
            // not called.
            saveFile.delete();
            callback.onError(e);

        } finally {
            downloadingUrls.remove(url);
            IoUtil.closeQuietly(inputStream);
            IoUtil.closeQuietly(outputStream);
        }
    }

    /**
     * Uses the external cache when storage is mounted. getExternalCacheDir can still return null,
     * and the resulting exception falls through to the internal cache directory.
     */
    public static String getCacheDirectory() {
        String cachePath = null;
        if (isExternalStorageMounted()) {
            try {
                cachePath = VideoSdk.getContext()
                        .getExternalCacheDir().getAbsolutePath();
            } catch (Exception ignored) {
            }
        }
        if (cachePath == null) {
            cachePath = VideoSdk.getContext().getCacheDir().getAbsolutePath();
        }
        return cachePath;
    }

    public static boolean isExternalStorageMounted() {
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            return true;
        }
        return false;
    }
}
