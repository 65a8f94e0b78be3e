/*
 * Connects video ad items to the Android UI. It builds the ad request URL, and turns a click into
 * an install, a download through JlDownloadService, or a landing page in JlWebViewActivity. It
 * also keeps the download button in step with DownloadManager and fills tracking placeholders. Its
 * base URL is shared with ApiClient. The null-tolerant setters let callers pass views that a
 * layout may lack.
 */
package com.quarirex.video.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.annotation.StringRes;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.quarirex.video.R;
import com.quarirex.video.VideoSdk;
import com.quarirex.video.config.AppConstants;
import com.quarirex.video.download.DownloadManager;
import com.quarirex.video.download.service.JlDownloadService;
import com.quarirex.video.model.VideoAd;
import com.quarirex.video.web.JlWebViewActivity;

import java.util.Random;

public final class AdHelper {

  private static final Random RANDOM = new Random();

  /** The ad server's base URL; the system property "quarirex.video.baseUrl" overrides it. */
  static String baseUrl() {
    return System.getProperty("quarirex.video.baseUrl", AppConstants.BASE_URL);
  }

  public static String buildAdUrl(Context context, String appId, String appKey) {
    // The base URL must end with "/" for "video/ad" to join as a path segment.
    // appendQueryParameter percent-encodes each value.
    return Uri.parse(baseUrl() + "video/ad").buildUpon()
        .appendQueryParameter("appId", appId)
        .appendQueryParameter("appKey", appKey)
        .appendQueryParameter("pkg", context.getPackageName())
        .build().toString();
  }

  /**
   * Reports the click; an ad with a download URL then installs its downloaded APK or starts its
   * download, any other ad opens its landing page.
   */
  public static void handleClick(View view, VideoAd.VideoItem item) {
    if (item == null) {
      return;
    }
    // The click is reported before any action is taken, whichever branch follows.
    VideoSdk.getReporter().onVideoClick(item);
    Context context = view.getContext();
    if (!TextUtils.isEmpty(item.getDownloadUrl())) {
      // An item already downloaded is installed from its local path. The install report is sent
      // only after the installer has been asked to open.
      if (item.isDownloaded()) {
        ApkInstaller.install(context, item.getLocalPath());
        VideoSdk.getReporter().onInstallBeginLoad(item);
      } else {
        context.startService(new Intent(context, JlDownloadService.class)
            .setAction(JlDownloadService.ACTION_START_DOWNLOAD)
            .putExtra(JlDownloadService.DOWNLOAD_INFO, item));
      }
    } else {
      context.startActivity(new Intent(context, JlWebViewActivity.class)
          .putExtra(AppConstants.EXTRA_URL, item.getLandingPageUrl())
          .putExtra(AppConstants.VIDEO_BEAN_KEY, item));
    }
  }

  /** Download ads only: downloading (disabled), downloaded, or not yet downloaded. */
  public static void updateDownloadButton(VideoAd.VideoItem item, TextView button) {
    if (item == null || TextUtils.isEmpty(item.getDownloadUrl())) {
      return;
    }
    boolean downloading = DownloadManager.getInstance().isDownloading(item.getDownloadUrl());
    // Downloading takes priority over downloaded: an item DownloadManager is still fetching shows
    // the start text and is disabled, whatever isDownloaded says.
    setText(button, downloading ? R.string.jl_video_op_download_start
        : item.isDownloaded() ? R.string.jl_video_op_download_complete : R.string.jl_video_op_download);
    setEnabled(button, !downloading);
  }

  public static void setText(TextView view, @StringRes int resId) {
    if (view != null) {
      view.setText(resId);
    }
  }

  public static void setEnabled(View view, boolean enabled) {
    if (view != null) {
      view.setEnabled(enabled);
    }
  }

  /** Fills the click offsets with random values and the event times with the time now. */
  public static String replaceRandomPlaceholders(String text) {
    if (TextUtils.isEmpty(text)) {
      return text;
    }
    long end = System.currentTimeMillis();
    // Each offset is a fresh draw from 0 to 99.
    return text.replace(AppConstants.OFFSET_X_PLACEHOLDER, String.valueOf(RANDOM.nextInt(100)))
        .replace(AppConstants.OFFSET_Y_PLACEHOLDER, String.valueOf(RANDOM.nextInt(100)))
        .replace(AppConstants.EVENT_TIME_START_PLACEHOLDER, String.valueOf(end - 100 - RANDOM.nextInt(400)))
        .replace(AppConstants.EVENT_TIME_END_PLACEHOLDER, String.valueOf(end));
  }
}
