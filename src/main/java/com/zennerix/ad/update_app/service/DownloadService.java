/*
 * Bound service that downloads an APK into the app's cache folder and then opens the system
 * installer. A client binds through bindService, receives a DownloadBinder and calls start with
 * the bean and an optional listener. The HttpManager's callbacks are relayed to that listener, and
 * success both notifies it and launches the install.
 */
package com.zennerix.ad.update_app.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.net.Uri;
import android.os.Binder;
import android.os.IBinder;

import com.zennerix.ad.update_app.HttpManager;
import com.zennerix.ad.update_app.UpdateAppBean;
import com.zennerix.ad.update_app.UpdateAppHttpUtil;
import com.zennerix.ad.update_app.UpdateFileProvider;

import java.io.File;

/**
 * Downloads an update's APK into the cache folder, tells the listener, then asks to install it.
 */
public class DownloadService extends Service {

    public static void bindService(Context context, ServiceConnection connection) {
        // BIND_AUTO_CREATE creates the service on binding, so no startService call is needed.
        context.bindService(new Intent(context, DownloadService.class), connection, Context.BIND_AUTO_CREATE);
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Each bind gets a new binder, and all binders share the enclosing service and its cache
        // folder.
        return new DownloadBinder();
    }

    public class DownloadBinder extends Binder {
        public void start(UpdateAppBean updateApp, final DownloadListener listener) {
            HttpManager httpManager = updateApp.getHttpManager() != null ? updateApp.getHttpManager() : new UpdateAppHttpUtil();
            String url = updateApp.getApkFileUrl();
            // The file name is the text after the last "/": ".../app/v2.apk" gives "v2.apk", and a
            // URL with no "/" is used whole.
            String fileName = url.substring(url.lastIndexOf('/') + 1);
            httpManager.download(url, getCacheDir().getAbsolutePath(), fileName, new HttpManager.DownloadCallback() {
                @Override
                public void onStart() {
                    if (listener != null) listener.onStart();
                }

                @Override
                public void onProgress(float progress, long total) {
                    if (listener != null) listener.onProgress(progress, total);
                }

                @Override
                public void onError(String error) {
                    if (listener != null) listener.onError(error);
                }

                @Override
                public void onSuccess(File file) {
                    // The listener hears of the file before the installer opens. A null listener
                    // still gets the install.
                    if (listener != null) listener.onFinish(file);
                    install(file);
                }
            });
        }
    }

    private void install(File file) {
        // The authority must match the provider declared as "<package>.updatefileprovider", or
        // getUriForFile throws.
        Uri uri = UpdateFileProvider.getUriForFile(this, getPackageName() + ".updatefileprovider", file);
        startActivity(new Intent(Intent.ACTION_VIEW)
                .setDataAndType(uri, "application/vnd.android.package-archive")
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION));
    }

    public interface DownloadListener {
        void onStart();

        /**
         * @param progress share downloaded, 0 to 1
         */
        void onProgress(float progress, long totalSize);

        void onError(String msg);

        void onFinish(File file);
    }
}
