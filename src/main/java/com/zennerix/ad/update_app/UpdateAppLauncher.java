/*
 * Starts an update download by binding to DownloadService. Once connected, it hands the
 * UpdateAppBean and the optional listener to the service's binder.
 */
package com.zennerix.ad.update_app;

import android.content.ComponentName;
import android.content.Context;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.zennerix.ad.update_app.service.DownloadService;

/**
 * 下载更新
 *
 */
public class UpdateAppLauncher {
    private static final String TAG = "UpdateAppLauncher";

    /**
     * start download
     *
     * @param activity  activity
     * @param updateApp UpdateAppBean
     * @param callback  download progress callback
     */
    public static void start(Context activity, @NonNull final UpdateAppBean updateApp, @Nullable DownloadService.DownloadListener callback) {
        // The @NonNull annotation is not enforced at run time, so a null bean is rejected here
        // before any binding starts.
        if (updateApp == null) {
            throw new NullPointerException("updateApp 不能为空");
        }

        // The binding uses the application context rather than the context passed in.
        DownloadService.bindService(activity.getApplicationContext(), new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                // The cast expects the bound service to return a DownloadBinder. The download
                // starts only after the connection is made, not when start returns.
                DownloadService.DownloadBinder binder = (DownloadService.DownloadBinder) service;
                binder.start(updateApp, callback);
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
            }
        });
    }
}
