/*
 * Empty implementation of every ReportListener callback, so a subclass overrides only the events
 * it needs and passes itself to VideoSdk.init. Reporter calls these after firing the event's
 * tracking URLs and discards any exception an override throws.
 */
package com.quarirex.video.report;

import com.quarirex.video.model.VideoAd;

import java.util.List;

public class ReportAdapter implements ReportListener {

  @Override
  public void onVideoLoadSuccess(VideoAd.VideoItem item) {

  }

  /**
   * index is the position in item.getCheckPoints(); Reporter calls this only when the index is
   * below the list size.
   */
  @Override
  public void onCheckPointReached(VideoAd.VideoItem item, int index) {

  }

  /**
   * Receives bare URLs with no item, and shares the landing-click event with onLandingPageClick.
   */
  @Override
  public void onLandingPageClickUrls(List<String> urls) {

  }

  @Override
  public void onVideoLoadError(VideoAd.VideoItem item) {

  }

  @Override
  public void onVideoShow(VideoAd.VideoItem item) {

  }

  @Override
  public void onVideoClick(VideoAd.VideoItem item) {

  }

  @Override
  public void onVideoStart(VideoAd.VideoItem item) {

  }

  @Override
  public void onVideoClose(VideoAd.VideoItem item) {

  }

  @Override
  public void onVideoSkip(VideoAd.VideoItem item) {

  }

  @Override
  public void onVideoEnd(VideoAd.VideoItem item) {

  }

  @Override
  public void onLandingPageShow(VideoAd.VideoItem item) {

  }

  @Override
  public void onLandingPageClick(VideoAd.VideoItem item) {

  }

  @Override
  public void onLandingPageClose(VideoAd.VideoItem item) {

  }

  @Override
  public void onDownloadBeginLoad(VideoAd.VideoItem item) {

  }

  @Override
  public void onDownloadComplete(VideoAd.VideoItem item) {

  }

  @Override
  public void onInstallBeginLoad(VideoAd.VideoItem item) {

  }

  @Override
  public void onInstallComplete(VideoAd.VideoItem item) {

  }
}
