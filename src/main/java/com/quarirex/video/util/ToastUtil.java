/*
 * Shows short toasts with the SDK's context, posting to the main thread so callers on any thread
 * can use it.
 */
package com.quarirex.video.util;

import android.widget.Toast;

import com.quarirex.video.VideoSdk;

public final class ToastUtil {

  public static void showToast(int resId) {
    // The resource string is resolved on the calling thread, before posting.
    showToast(VideoSdk.getContext().getString(resId));
  }

  /** Callable from any thread; the toast is shown on the main thread. */
  public static void showToast(final String message) {
    VideoSdk.runOnMainThread(new Runnable() {
      @Override
      public void run() {
        Toast.makeText(VideoSdk.getContext(), message, Toast.LENGTH_SHORT).show();
      }
    });
  }
}
