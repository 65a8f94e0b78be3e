package com.zennerix.ad.update_app;

import android.support.annotation.NonNull;

import java.io.File;
import java.io.Serializable;

/**
 * Because it extends Serializable, implementations must hold only serializable state.
 */
public interface HttpManager extends Serializable {


    /**
     * @param url      下载连接
     * @param fileDir  下载的文件储存目录
     * @param fileName 下载文件名
     * @param callback 下载回调
     */
    void download(@NonNull String url, @NonNull String fileDir, @NonNull String fileName, @NonNull DownloadCallback callback);


    interface DownloadCallback {
        void onStart();

        void onProgress(float progress, long total);

        /**
         * Only a message string is passed here, not the exception itself.
         */
        void onError(String error);

        void onSuccess(File file);
    }
}
