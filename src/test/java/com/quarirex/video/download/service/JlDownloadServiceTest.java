/*
 * Covers the APK download path. A click on an APK ad starts the download service, which fetches
 * the file from the local ad server and stores it. The service then launches the installer through
 * a file provider, posts a notification, and broadcasts completion to the ad screen; download and
 * install reports follow once the package is added. A second test uses a bare JDK server that
 * sends a chunked response, to check that the download manager copes with an unknown length.
 */
package com.quarirex.video.download.service;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Environment;
import android.widget.Button;

import com.quarirex.video.R;
import com.quarirex.video.VideoAdServer;
import com.quarirex.video.VideoSdk;
import com.quarirex.video.VideoTestBase;
import com.quarirex.video.download.DownloadCallback;
import com.quarirex.video.download.DownloadManager;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowEnvironment;

public class JlDownloadServiceTest extends VideoTestBase {

  @Test
  public void apkAdClickDownloadsNotifiesBroadcastsInstallsAndReportsThePackage() throws Exception {
    // As on a device, the public download folder lies under the external storage root.
    ShadowEnvironment.setExternalStoragePublicDirectory(Environment.getExternalStorageDirectory().toPath());
    VideoSdk.init(app, "demo", "apk");
    Button button = play().findViewById(R.id.btn_op);
    // The local path the download manager derives from the URL; the same path serves the archive
    // info, the installer and the byte comparison.
    File apk = new File(DownloadManager.fileNameFromUrl(server.url("app.apk")));
    PackageInfo archive = new PackageInfo();
    archive.packageName = "com.example.apk";
    // Registers package info for that path so the install flow can read the package name from the
    // archive; the later PACKAGE_ADDED broadcast uses the same name.
    shadowOf(app.getPackageManager()).setPackageArchiveInfo(apk.getPath(), archive);

    button.performClick();
    // The click only queues a service intent; the test builds the service and delivers
    // startCommand itself.
    Intent start = shadowOf(app).getNextStartedService();
    assertEquals(JlDownloadService.ACTION_START_DOWNLOAD, start.getAction());
    Robolectric.buildService(JlDownloadService.class, start).create().startCommand(0, 1);
    waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
    Intent install = shadowOf(app).getNextStartedActivity();
    assertEquals(Intent.ACTION_VIEW, install.getAction());
    assertEquals("application/vnd.android.package-archive", install.getType());
    // The installer receives a content URI from the app's file provider rather than a file path.
    assertEquals("com.lormevio.accounting.jlvideo.fileprovider", install.getData().getAuthority());
    assertArrayEquals(VideoAdServer.APK, Files.readAllBytes(apk.toPath()));
    waitFor(() -> "Install".contentEquals(button.getText())); // ACTION_DOWNLOAD_COMPLETED reached the ad
    NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
    // The notification channel id is the string form of the ad title's hashCode.
    assertNotNull(notifications.getNotificationChannel(String.valueOf("demo apk ad".hashCode())));

    // Simulates the system announcing the install, which triggers the install-complete report.
    app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.apk")));
    waitFor(() -> server.hits.containsAll(asList("click", "downBegin", "downComplete", "installBegin",
        "installComplete")));
  }

  @Test
  public void downloadWithoutContentLengthSucceeds() throws Exception {
    HttpServer chunked = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
    chunked.createContext("/", exchange -> {
      exchange.sendResponseHeaders(200, 0); // chunked: no Content-Length
      exchange.getResponseBody().write(VideoAdServer.APK);
      exchange.close();
    });
    chunked.start();
    File file = File.createTempFile("chunked", ".apk");
    List<String> events = new CopyOnWriteArrayList<>();
    CountDownLatch done = new CountDownLatch(1);
    try {
      // Callbacks run on another thread; the latch opens on onComplete or on onError, so a failure
      // also ends the wait.
      DownloadManager.getInstance().download("http://127.0.0.1:" + chunked.getAddress().getPort() + "/app.apk",
          new DownloadCallback(file) {
            @Override public void onTotalLength(long totalLength) { events.add("total" + totalLength); }
            @Override public void onProgress(int progress) { events.add("progress"); }
            @Override public void onSuccess() { events.add("success"); }
            @Override public void onError(Throwable e) { events.add("error"); done.countDown(); }
            @Override public void onComplete() { done.countDown(); }
          });
      assertTrue(done.await(10, TimeUnit.SECONDS));
    } finally {
      chunked.stop(0);
    }
    // With no Content-Length the total is reported as -1, no progress event fires, and only
    // success is recorded, because onComplete adds no entry.
    assertEquals(asList("total-1", "success"), events);
    assertArrayEquals(VideoAdServer.APK, Files.readAllBytes(file.toPath()));
  }
}
