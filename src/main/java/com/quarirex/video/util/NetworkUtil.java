/*
 * Reports whether the device has a connected active network, using the SDK's context. A missing
 * connectivity service and no active network both read as not connected.
 */
package com.quarirex.video.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.quarirex.video.VideoSdk;

public final class NetworkUtil {

  public static boolean isNetworkConnected() {
    ConnectivityManager manager = (ConnectivityManager) VideoSdk.getContext()
        .getSystemService(Context.CONNECTIVITY_SERVICE);
    NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
    return info != null && info.isConnected();
  }
}
