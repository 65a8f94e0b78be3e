/*
 * Playback outcomes reported for VideoSdk.play: skip, close, completion, or an error message.
 */
package com.quarirex.video;

public interface VideoCallback {
  void onSkip();
  void onClose();
  void onComplete();
  void onError(String msg);
}
