/*
 * Observes one download response. DownloadManager writes the body into the file held here and
 * reports the length and percentages through setTotalLength and setProgress. When the response
 * then reaches onNext, the file on disk is checked before onSuccess fires.
 */
package com.quarirex.video.download;

import android.support.annotation.NonNull;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import okhttp3.ResponseBody;

import java.io.File;

/**
 * description:  下载回调，提供总长度、下载进度以及下载成功时的回调
 */
public abstract class DownloadCallback implements Observer<ResponseBody> {

    private File file;
    /**
     * Set while the body is written and read in isDownloadComplete, possibly on different io
     * threads, hence volatile.
     */
    private volatile long totalLength;

    public DownloadCallback(@NonNull String file) {
        this(new File(file));
    }

    public DownloadCallback(@NonNull File file) {
        this.file = file;
    }

    @Override
    public void onComplete() {

    }

    @Override
    public void onNext(ResponseBody body) {
        // Runs after DownloadManager's doOnNext step has finished writing, so the check sees the
        // final file.
        if (isDownloadComplete()) {
            onSuccess();
        }
    }

    @Override
    public void onSubscribe(Disposable disposable) {

    }

    @Override
    public void onError(Throwable e) {

    }

    public File getFile() {
        return file;
    }

    protected final void setTotalLength(long totalLength) {
        this.totalLength = totalLength;
        onTotalLength(totalLength);
    }

    protected final void setProgress(int progress) {
        onProgress(progress);
    }

    /**
     * A length of -1 (unknown) accepts any existing file. Otherwise it must be positive and match
     * exactly: a length of 500 with a 499-byte file fails, and a length of 0 never passes.
     */
    protected boolean isDownloadComplete() {
        return file != null
                && file.exists()
                && file.isFile()
                && (totalLength == -1 || totalLength > 0 && file.length() == totalLength);
    }

    public abstract void onTotalLength(long totalLength);

    public abstract void onProgress(int progress);

    public abstract void onSuccess();
}
