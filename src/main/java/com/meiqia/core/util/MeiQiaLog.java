/*
 * Sends messages to Android logging under the "meiqia_log" tag, only while
 * MeiQiaService.isDebugMode is set.
 */
package com.meiqia.core.util;

import android.util.Log;

import com.meiqia.core.MeiQiaService;

import okhttp3.Request;

public class MeiQiaLog {
  public static void logError(String msg) {
    if (MeiQiaService.isDebugMode) {
      Log.e("meiqia_log", msg);
    }
  }

  public static void logDebug(String msg) {
    if (MeiQiaService.isDebugMode) {
      Log.d("meiqia_log", msg);
    }
  }

  public static void logRequest(Request request) {
  }
}
