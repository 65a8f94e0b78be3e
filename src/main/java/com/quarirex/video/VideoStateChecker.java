package com.quarirex.video;

public interface VideoStateChecker {

  boolean isVideoReady();
}
