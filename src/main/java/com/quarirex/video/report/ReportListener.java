/*
 * Callbacks for every tracked ad event, plus string keys naming each event. Reporter implements it
 * to fire the item's matching URL list, then forwards the same call to a user-supplied instance
 * such as a ReportAdapter subclass.
 */
package com.quarirex.video.report;

import com.quarirex.video.model.VideoAd;

import java.util.List;

public interface ReportListener {

  /**
   * Each value equals a ReportApi method name and serves as a case label in Reporter.createCall,
   * so the values must stay distinct; they also prefix Reporter's log lines.
   */
  String EVENT_VIDEO_SHOW = "reportVideoShow";
  String EVENT_VIDEO_CLICK = "reportVideoClick";
  String EVENT_VIDEO_START = "reportVideoStart";
  String EVENT_VIDEO_CLOSE = "reportVideoClose";
  String EVENT_VIDEO_SKIP = "reportVideoSkip";
  String EVENT_VIDEO_END = "reportVideoEnd";
  String EVENT_VIDEO_LOAD_SUCCESS = "reportVideoLoadSuccess";
  String EVENT_VIDEO_LOAD_ERROR = "reportVideoLoadError";
  String EVENT_LANDING_PAGE_SHOW = "reportLandingPageShow";
  String EVENT_LANDING_PAGE_CLICK = "reportLandingPageClick";
  String EVENT_LANDING_PAGE_CLOSE = "reportLandingPageClose";
  String EVENT_DOWN_BEGIN_LOAD = "reportDownBeginLoad";
  String EVENT_DOWNLOAD_COMPLETE = "reportDownloadComplete";
  String EVENT_INSTALL_BEGIN_LOAD = "reportInstallBeginLoad";
  String EVENT_INSTALL_COMPLETE = "reportInstallComplete";
  String EVENT_CHECK_POINT_LIST = "reportCheckPointList";

  void onVideoLoadSuccess(VideoAd.VideoItem item);

  /**
   * index selects an entry of item.getCheckPoints(), counting from 0.
   */
  void onCheckPointReached(VideoAd.VideoItem item, int index);

  /**
   * Reports a caller-given URL list under the landing-click event, without needing an item.
   */
  void onLandingPageClickUrls(List<String> urls);

  void onVideoLoadError(VideoAd.VideoItem item);

  void onVideoShow(VideoAd.VideoItem item);

  void onVideoClick(VideoAd.VideoItem item);

  void onVideoStart(VideoAd.VideoItem item);

  void onVideoClose(VideoAd.VideoItem item);

  void onVideoSkip(VideoAd.VideoItem item);

  void onVideoEnd(VideoAd.VideoItem item);

  void onLandingPageShow(VideoAd.VideoItem item);

  void onLandingPageClick(VideoAd.VideoItem item);

  void onLandingPageClose(VideoAd.VideoItem item);

  void onDownloadBeginLoad(VideoAd.VideoItem item);

  void onDownloadComplete(VideoAd.VideoItem item);

  void onInstallBeginLoad(VideoAd.VideoItem item);

  void onInstallComplete(VideoAd.VideoItem item);

}
