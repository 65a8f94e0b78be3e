/*
 * Android service that starts APK downloads on request and publishes their life cycle.
 * onStartCommand reads a VideoItem from the intent, and for ACTION_START_DOWNLOAD, if no active
 * task has the same URL, startDownload hands it to DownloadManager. The DownloadCallback's hooks
 * post progress notifications, send local broadcasts (start, progress, completed, fail) and call
 * VideoSdk's reporter. After a successful download the APK's package name is kept in
 * pendingInstalls and the installer is launched. A package-added receiver later reports the
 * install and drops the entry, and onDestroy disposes all collected subscriptions.
 */
package com.quarirex.video.download.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.ArrayMap;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import com.quarirex.video.R;
import com.quarirex.video.VideoSdk;
import com.quarirex.video.config.AppConstants;
import com.quarirex.video.download.DownloadCallback;
import com.quarirex.video.download.DownloadManager;
import com.quarirex.video.model.VideoAd.VideoItem;
import com.quarirex.video.util.ApkInstaller;
import com.quarirex.video.util.ToastUtil;

import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * description:  下载服务
 */
public class JlDownloadService extends Service {

    /**
     * Actions accepted by onStartCommand; the item travels in the DOWNLOAD_INFO extra.
     */
    public static final String ACTION_START_DOWNLOAD = "ACTION_START_DOWNLOAD";
    public static final String ACTION_STOP_DOWNLOAD = "ACTION_STOP_DOWNLOAD";

    /**
     * Actions of the local broadcasts sent to listeners, carrying DOWNLOAD_INFO and, for progress,
     * DOWNLOAD_PROGRESS.
     */
    public static final String ACTION_PROGRESS_UPDATE = "ACTION_PROGRESS_UPDATE";

    public static final String ACTION_DOWNLOAD_START = "ACTION_DOWNLOAD_START";
    public static final String ACTION_DOWNLOAD_COMPLETED = "ACTION_DOWNLOAD_COMPLETED";
    public static final String ACTION_DOWNLOAD_FAIL = "ACTION_DOWNLOAD_FAIL";

    public static final String DOWNLOAD_INFO = "DOWNLOAD_INFO";
    public static final String DOWNLOAD_PROGRESS = "DOWNLOAD_PROGRESS";

    /**
     * Holds each download subscription so onDestroy can cancel downloads still in flight.
     */
    private CompositeDisposable disposables;
    private LocalBroadcastManager localBroadcastManager;
    private NotificationManager notificationManager;

    /**
     * Items currently downloading; lookups and removal match by download URL, not by equals.
     */
    private Set<VideoItem> activeTasks = new HashSet<>();
    /**
     * Maps an APK's package name to its item. Filled in onSuccess on an io thread and read by the
     * receiver, hence synchronized.
     */
    private Map<String, VideoItem> pendingInstalls = Collections.synchronizedMap(new ArrayMap<>());

    private PackageInstalledReceiver packageReceiver;

    public JlDownloadService() {
        disposables = new CompositeDisposable();
    }

    @Override
    public void onCreate() {
        super.onCreate();

        localBroadcastManager = LocalBroadcastManager.getInstance(this);

        notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        // Registered for the whole service lifetime so installs finishing after a download are
        // still seen.
        registerPackageReceiver();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        if (disposables != null) {
            // Disposing stops the Rx chains; the callbacks of cancelled downloads are not called
            // afterwards.
            disposables.dispose();
        }

        // The receiver is unregistered here, so pendingInstalls entries left at destruction are
        // never reported.
        unregisterPackageReceiver();

        stopForeground(true);
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        if (intent != null) {

            String action = intent.getAction();
            if (!TextUtils.isEmpty(action)) {

                VideoItem download = (VideoItem) intent.getSerializableExtra(DOWNLOAD_INFO);
                if (download != null) {
                    switch (action) {
                        case ACTION_START_DOWNLOAD:
                            // A second start request for a URL already downloading is ignored.
                            if (findActiveTask(download) == null) {
                                startDownload(download);
                            }
                            break;
                        case ACTION_STOP_DOWNLOAD:
                            findActiveTask(download);
                            break;
                    }
                }
            }
        }
        // The superclass result is returned whatever the action was.
        return super.onStartCommand(intent, flags, startId);
    }

    private void registerPackageReceiver() {
        if (packageReceiver == null) {
            packageReceiver = new PackageInstalledReceiver();
            IntentFilter filter = new IntentFilter();
            filter.addAction(Intent.ACTION_PACKAGE_ADDED);
            // Package-added intents carry a package: URI, so the filter needs this scheme to match
            // them.
            filter.addDataScheme("package");
            // A failed registration is ignored; packageReceiver stays set and unregistering later
            // is also guarded.
            try {
                registerReceiver(packageReceiver, filter);
            } catch (Exception ignored) {
            }
        }
    }

    private void unregisterPackageReceiver() {
        if (packageReceiver != null) {
            try {
                unregisterReceiver(packageReceiver);
            } catch (Exception ignored) {
            }
        }
        packageReceiver = null;
    }

    /**
     * Returns the passed item when any active task has the same download URL, otherwise null;
     * callers only test for null.
     */
    private VideoItem findActiveTask(VideoItem download) {

        for (VideoItem task : activeTasks) {

            if (TextUtils.equals(download.getDownloadUrl(),
                    task.getDownloadUrl())) {

                return download;
            }
        }
        return null;
    }

    /**
     * Removes only the first task with the same URL and stops there.
     */
    private void removeActiveTask(VideoItem download) {
        Iterator<VideoItem> iterator = activeTasks.iterator();
        VideoItem item = null;
        while (iterator.hasNext()) {
            item = iterator.next();
            if (TextUtils.equals(download.getDownloadUrl(), item.getDownloadUrl())) {
                iterator.remove();
                break;
            }
        }
    }

    /**
     * The channel id is the notification id as a string, so each title gets its own channel. Low
     * importance with lights, vibration and sound disabled keeps frequent progress updates silent.
     * startDownload calls this on API 26+ before any notification is posted.
     */
    @RequiresApi(api = Build.VERSION_CODES.O)
    private void createNotificationChannel(VideoItem download) {

        NotificationChannel channel = new NotificationChannel(
                String.valueOf(getNotificationId(download)),
                download.getTitle(),
                NotificationManager.IMPORTANCE_LOW
        );
        channel.enableLights(false);
        channel.enableVibration(false);
        channel.setSound(null, null);

        notificationManager.createNotificationChannel(channel);
    }

    private void showProgressNotification(VideoItem download, int progress) {
        final int notificationId = getNotificationId(download);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(
                this,
                String.valueOf(notificationId)
        )
                .setSmallIcon(R.drawable.jlvideo_ic_download)
                .setOngoing(false)
                .setAutoCancel(true)
                .setContentTitle(download.getTitle())
                .setContentText(String.format(
                        getString(R.string.jl_download_progress),
                        progress, AppConstants.MAX_PROGRESS));

        builder.setProgress(AppConstants.MAX_PROGRESS, progress, false);

        builder.setVisibility(Notification.VISIBILITY_PUBLIC);

        Notification notification = builder.build();

        // At the maximum, the notification is cancelled instead of updated, while the progress
        // broadcast below is still sent.
        if (progress == AppConstants.MAX_PROGRESS) {
            notificationManager.cancel(notificationId);
        } else {
            notificationManager.notify(notificationId, notification);
        }

        broadcastProgress(download, progress);
    }

    /**
     * Two items with the same title share one notification and channel. Without a title, the
     * item's own hashCode is used.
     */
    private int getNotificationId(VideoItem download) {

        if (!TextUtils.isEmpty(download.getTitle())) {
            return download.getTitle().hashCode();
        }
        return download.hashCode();
    }

    private void broadcastProgress(VideoItem download, int progress) {
        Intent intent = new Intent(ACTION_PROGRESS_UPDATE);
        intent.putExtra(DOWNLOAD_INFO, download);
        intent.putExtra(DOWNLOAD_PROGRESS, progress);
        localBroadcastManager.sendBroadcast(intent);
    }

    private void broadcastStart(VideoItem download) {
        Intent intent = new Intent(ACTION_DOWNLOAD_START);
        intent.putExtra(DOWNLOAD_INFO, download);
        localBroadcastManager.sendBroadcast(intent);
    }

    private void broadcastFail(VideoItem download) {
        Intent intent = new Intent(ACTION_DOWNLOAD_FAIL);
        intent.putExtra(DOWNLOAD_INFO, download);
        localBroadcastManager.sendBroadcast(intent);
    }

    private void broadcastCompleted(VideoItem download) {
        Intent intent = new Intent(ACTION_DOWNLOAD_COMPLETED);
        intent.putExtra(DOWNLOAD_INFO, download);
        localBroadcastManager.sendBroadcast(intent);
    }

    private void startDownload(final VideoItem item) {

        if (item == null) {
            return;
        }

        // Without a local path there is no file to write, so nothing starts and no broadcast is
        // sent.
        final String targetFile = item.getLocalPath();
        if (TextUtils.isEmpty(targetFile)) {
            return;
        }

        // Added before the download begins so repeated start requests are rejected at once.
        activeTasks.add(item);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            createNotificationChannel(item);
        }

        DownloadManager.getInstance().download(item.getDownloadUrl(), new DownloadCallback(targetFile) {

            // Called once when writing begins, so it serves as the start event for broadcasts,
            // reporting and the toast.
            @Override
            public void onTotalLength(long totalLength) {
                broadcastStart(item);
                VideoSdk.getReporter().onDownloadBeginLoad(item);
                ToastUtil.showToast(R.string.jl_download_start);
            }

            // Runs on the io thread doing the write, once per rise in percent.
            @Override
            public void onProgress(int progress) {
                showProgressNotification(item, progress);
            }

            @Override
            public void onSuccess() {

                // Removed first so a new start for the same URL is accepted even while
                // installation runs.
                removeActiveTask(item);

                //包名加入待安装列表
                PackageInfo info = getPackageManager().getPackageArchiveInfo(targetFile, PackageManager.GET_META_DATA);
                // getPackageArchiveInfo parses the downloaded APK. If it cannot be parsed, no
                // entry is stored and no install completion will be reported.
                if (info != null) {
                    pendingInstalls.put(info.packageName, item);
                }

                VideoSdk.getReporter().onDownloadComplete(item);

                broadcastCompleted(item);

                // Launches installation right after completion; installDownloadedApk also reports
                // that installation has begun.
                installDownloadedApk(JlDownloadService.this, item);
            }

            @Override
            public void onComplete() {
                super.onComplete();
            }

            @Override
            public void onSubscribe(Disposable d) {
                // Collected so onDestroy can cancel the download.
                disposables.add(d);
            }

            @Override
            public void onError(Throwable e) {

                // Called for network errors and for write failures passed on by DownloadManager.
                removeActiveTask(item);

                broadcastFail(item);

                ToastUtil.showToast(getString(R.string.jl_download_fail) + e.getMessage());
            }
        });
    }

    private static void installDownloadedApk(Context context, final VideoItem download) {
        // The application context is used so the install call does not hold onto the service.
        ApkInstaller.install(context.getApplicationContext(), download.getLocalPath());
        VideoSdk.getReporter().onInstallBeginLoad(download);
    }

    private final class PackageInstalledReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {

            String action = intent.getAction();
            if (TextUtils.equals(action, Intent.ACTION_PACKAGE_ADDED)) {

                Uri uri = intent.getData();
                // For a "package:com.example.app" URI this yields "com.example.app".
                String packageName = uri.getSchemeSpecificPart();

                // Only packages downloaded by this service are reported, each once, since the
                // entry is then removed.
                VideoItem download = pendingInstalls.get(packageName);
                if (download != null) {
                    VideoSdk.getReporter().onInstallComplete(download);
                    pendingInstalls.remove(packageName);
                }
            }
        }
    }
}
