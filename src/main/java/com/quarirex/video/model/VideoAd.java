/*
 * Serializable model of an ad response: a status code, a name and a list of items, each describing
 * one video ad with its media, presentation flags, optional app-download details and many lists of
 * tracking URLs keyed by event. Reporter reads those lists to know which URLs to hit for each
 * event, and the nested checkpoint list pairs playback times with their own URL lists. An item can
 * also locate a local file for its download URL and tell whether that file is complete by
 * comparing its length with the declared file size.
 */
package com.quarirex.video.model;

import android.text.TextUtils;

import com.quarirex.video.download.DownloadManager;

import java.io.File;
import java.io.Serializable;
import java.util.List;

public class VideoAd implements Serializable {

  private String code; // "1" = success
  private String name;
  /**
   * Null when absent from the parsed data; each element carries its own tracking lists.
   */
  private List<VideoItem> items;

  /**
   * No setter exists, so only field-level population such as deserialization fills this value.
   */
  public String getCode() {
    return code;
  }

  public String getName() {
    return name;
  }

  public void setName(String name) {
    this.name = name;
  }

  public List<VideoItem> getItems() {
    return items;
  }

  public void setItems(List<VideoItem> items) {
    this.items = items;
  }

  /**
   * One playable ad. Any URL list may be null or empty; Reporter treats both as nothing to send
   * and only logs. localPath is the one field left out of serialization.
   */
  public static class VideoItem implements Serializable {
    private int videoId;
    private String materialId;
    private String videoUrl; //视频下载地址
    private String coverUrl; //视频封面
    private String title;
    private String landingPageUrl;
    private int width;
    private int height;
    /**
     * Size in bytes that isDownloaded requires the file on disk to match exactly; as an int its
     * range ends at 2,147,483,647 bytes.
     */
    private int fileSize;
    private int duration;
    private String fileName;
    private boolean muted;
    private boolean skippable;
    private String appName;
    private String packageName;
    /**
     * getLocalPath derives the cached file name from this URL, not from videoUrl.
     */
    private String downloadUrl; //App下载地址
    private int countdown;
    private List<String> showUrls; //视频曝光上报链接
    private List<String> clickUrls; //视频点击上报链接
    private List<String> startUrls; //视频播放开始上报链接
    private List<String> closeUrls; //关闭上报链接
    private List<String> skipUrls; //跳过上报链接
    private List<String> endUrls; //自然播放结束上报链接
    private List<String> landingShowUrls; //落地页曝光上报链接
    private List<String> landingClickUrls; //落地页点击上报链接
    private List<String> landingCloseUrls; //关闭上报链接
    private List<String> downBeginUrls; //下载开始上报链接
    private List<String> downCompleteUrls; //下载完成上报链接
    private List<String> installBeginUrls; //安装开始上报链接
    private List<String> installCompleteUrls; //安装完成上报链接
    private List<String> loadSuccessUrls; //视频预加载完成
    private List<String> loadErrorUrls; //视频加载失败
    private List<String> pauseUrls; //播放暂停时的链接
    private List<String> resumeUrls; //播放恢复时的链接
    /**
     * Reporter.onCheckPointReached reports the entry at a given list index, so the order of this
     * list is the index space callers use.
     */
    private List<CheckPoint> checkPoints; //播放过程中的检测点
    /**
     * transient: dropped on serialization, so a deserialized item starts with null here and
     * getLocalPath recomputes it.
     */
    private transient String localPath;

    public String getMaterialId() {
      return materialId;
    }

    public void setMaterialId(String materialId) {
      this.materialId = materialId;
    }

    public int getVideoId() {
      return videoId;
    }

    public void setVideoId(int videoId) {
      this.videoId = videoId;
    }

    public String getVideoUrl() {
      return videoUrl;
    }

    public void setVideoUrl(String videoUrl) {
      this.videoUrl = videoUrl;
    }

    public String getCoverUrl() {
      return coverUrl;
    }

    public void setCoverUrl(String coverUrl) {
      this.coverUrl = coverUrl;
    }

    public String getTitle() {
      return title;
    }

    public void setTitle(String title) {
      this.title = title;
    }

    public String getLandingPageUrl() {
      return landingPageUrl;
    }

    public void setLandingPageUrl(String landingPageUrl) {
      this.landingPageUrl = landingPageUrl;
    }

    public int getWidth() {
      return width;
    }

    public void setWidth(int width) {
      this.width = width;
    }

    public int getHeight() {
      return height;
    }

    public void setHeight(int height) {
      this.height = height;
    }

    public int getFileSize() {
      return fileSize;
    }

    public void setFileSize(int fileSize) {
      this.fileSize = fileSize;
    }

    public int getDuration() {
      return duration;
    }

    public void setDuration(int duration) {
      this.duration = duration;
    }

    public String getFileName() {
      return fileName;
    }

    public void setFileName(String fileName) {
      this.fileName = fileName;
    }

    public boolean isMuted() {
      return muted;
    }

    public void setMuted(boolean muted) {
      this.muted = muted;
    }

    public boolean isSkippable() {
      return skippable;
    }

    public void setSkippable(boolean skippable) {
      this.skippable = skippable;
    }

    public String getAppName() {
      return appName;
    }

    public void setAppName(String appName) {
      this.appName = appName;
    }

    public String getPackageName() {
      return packageName;
    }

    public void setPackageName(String packageName) {
      this.packageName = packageName;
    }

    public String getDownloadUrl() {
      return downloadUrl;
    }

    public void setDownloadUrl(String downloadUrl) {
      this.downloadUrl = downloadUrl;
    }

    public int getCountdown() {
      return countdown;
    }

    public void setCountdown(int countdown) {
      this.countdown = countdown;
    }

    public List<String> getShowUrls() {
      return showUrls;
    }

    public void setShowUrls(List<String> showUrls) {
      this.showUrls = showUrls;
    }

    public List<String> getClickUrls() {
      return clickUrls;
    }

    public void setClickUrls(List<String> clickUrls) {
      this.clickUrls = clickUrls;
    }

    public List<String> getStartUrls() {
      return startUrls;
    }

    public void setStartUrls(List<String> startUrls) {
      this.startUrls = startUrls;
    }

    public List<String> getCloseUrls() {
      return closeUrls;
    }

    public void setCloseUrls(List<String> closeUrls) {
      this.closeUrls = closeUrls;
    }

    public List<String> getSkipUrls() {
      return skipUrls;
    }

    public void setSkipUrls(List<String> skipUrls) {
      this.skipUrls = skipUrls;
    }

    public List<String> getEndUrls() {
      return endUrls;
    }

    public void setEndUrls(List<String> endUrls) {
      this.endUrls = endUrls;
    }

    public List<String> getLandingShowUrls() {
      return landingShowUrls;
    }

    public void setLandingShowUrls(List<String> landingShowUrls) {
      this.landingShowUrls = landingShowUrls;
    }

    public List<String> getLandingClickUrls() {
      return landingClickUrls;
    }

    public void setLandingClickUrls(List<String> landingClickUrls) {
      this.landingClickUrls = landingClickUrls;
    }

    public List<String> getLandingCloseUrls() {
      return landingCloseUrls;
    }

    public void setLandingCloseUrls(List<String> landingCloseUrls) {
      this.landingCloseUrls = landingCloseUrls;
    }

    public List<String> getDownBeginUrls() {
      return downBeginUrls;
    }

    public void setDownBeginUrls(List<String> downBeginUrls) {
      this.downBeginUrls = downBeginUrls;
    }

    public List<String> getDownCompleteUrls() {
      return downCompleteUrls;
    }

    public void setDownCompleteUrls(List<String> downCompleteUrls) {
      this.downCompleteUrls = downCompleteUrls;
    }

    public List<String> getInstallBeginUrls() {
      return installBeginUrls;
    }

    public void setInstallBeginUrls(List<String> installBeginUrls) {
      this.installBeginUrls = installBeginUrls;
    }

    public List<String> getInstallCompleteUrls() {
      return installCompleteUrls;
    }

    public void setInstallCompleteUrls(List<String> installCompleteUrls) {
      this.installCompleteUrls = installCompleteUrls;
    }

    public List<String> getLoadSuccessUrls() {
      return loadSuccessUrls;
    }

    public void setLoadSuccessUrls(List<String> loadSuccessUrls) {
      this.loadSuccessUrls = loadSuccessUrls;
    }

    public List<String> getLoadErrorUrls() {
      return loadErrorUrls;
    }

    public void setLoadErrorUrls(List<String> loadErrorUrls) {
      this.loadErrorUrls = loadErrorUrls;
    }

    public List<String> getPauseUrls() {
      return pauseUrls;
    }

    public void setPauseUrls(List<String> pauseUrls) {
      this.pauseUrls = pauseUrls;
    }

    public List<String> getResumeUrls() {
      return resumeUrls;
    }

    public void setResumeUrls(List<String> resumeUrls) {
      this.resumeUrls = resumeUrls;
    }

    public List<CheckPoint> getCheckPoints() {
      return checkPoints;
    }

    public void setCheckPoints(List<CheckPoint> checkPoints) {
      this.checkPoints = checkPoints;
    }

    /**
     * Lazily derives the path from the download URL through DownloadManager.fileNameFromUrl and
     * caches it; once non-empty it is never recomputed, so changing downloadUrl afterwards keeps
     * the old path. A null or empty result is tried again on the next call.
     */
    public String getLocalPath(){
      if (TextUtils.isEmpty(localPath)){
        localPath = DownloadManager.fileNameFromUrl(getDownloadUrl());
      }
      return localPath;
    }

    /**
     * True only for an existing regular file whose length equals fileSize exactly. Example:
     * fileSize 1048576 with 1048576 bytes on disk gives true; a partial 524288-byte file, a
     * directory at that path or an empty path gives false.
     */
    public boolean isDownloaded(){
      String path = getLocalPath();
      boolean result = false;
      if (!TextUtils.isEmpty(path)){
        File file = new File(path);
        result = file.exists() && file.isFile() && file.length() == getFileSize();
      }
      return result;
    }

    /**
     * Raw Comparable: compareTo casts its argument, so comparing with anything but a CheckPoint
     * throws ClassCastException. Ordering is by time ascending, so sorting a list puts earlier
     * checkpoints first.
     */
    public static class CheckPoint implements Serializable, Comparable {
      private float time;
      private List<String> urls;

      @Override
      public int compareTo(Object o) {
        return compareTime((CheckPoint) o);
      }

      public float getTime() {
        return time;
      }

      public void setTime(float time) {
        this.time = time;
      }

      public List<String> getUrls() {
        return urls;
      }

      public void setUrls(List<String> urls) {
        this.urls = urls;
      }

      /**
       * Three-way comparison on time: 2.5 against 5.0 gives -1, 5.0 against 2.5 gives 1, equal
       * times give 0. Using < and > rather than subtraction keeps a fractional difference such as
       * 0.3 from being truncated to 0 by an int cast.
       */
      public int compareTime(CheckPoint point){
        if (this.time < point.time){
          return -1;
        } else if (this.time > point.time){
          return 1;
        } else {
          return 0;
        }
      }
    }
  }
}
