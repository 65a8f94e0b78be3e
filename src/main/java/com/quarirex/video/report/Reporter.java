/*
 * Central event dispatcher built by VideoSdk.init and implementing both listener interfaces. For
 * each ad event it first fires GET requests to every tracking URL the item lists for that event,
 * then forwards the same call to the optional user listener, wrapped so an exception there is
 * caught and dropped. Requests run on the RxJava IO scheduler, log their outcome on the main
 * thread and retry on failure, but nothing is sent or queued while the device is offline. Exposure
 * calls send no requests and only forward to the optional ExposureListener.
 */
package com.quarirex.video.report;

import android.util.Log;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import com.quarirex.video.api.ReportApi;
import com.quarirex.video.config.AppConstants;
import com.quarirex.video.model.VideoAd;
import com.quarirex.video.util.ApiClient;
import com.quarirex.video.util.NetworkUtil;

import java.util.List;

public final class Reporter implements ReportListener, ExposureListener{

  private static final String TAG = "Reporter";

  /**
   * Both listeners may be null, as with the no-argument constructor or the three-argument
   * VideoSdk.init; every use checks for null first.
   */
  private ReportListener listener;
  private ExposureListener extraListener;

  public Reporter(){

  }

  public Reporter(ReportListener listener, ExposureListener exposureListener){
    this.listener = listener;
    this.extraListener = exposureListener;
  }

  /**
   * Only forwards; no requests are sent here, and listener exceptions are swallowed.
   */
  @Override
  public void onAdExposed(VideoAd.VideoItem item){
    try {
      if (extraListener != null){
        extraListener.onAdExposed(item);
      }
    } catch (Exception e){

    }
  }

  /**
   * Mirror of onAdExposed for the hidden state.
   */
  @Override
  public void onAdHidden(VideoAd.VideoItem item){
    try {
      if (extraListener != null){
        extraListener.onAdHidden(item);
      }
    } catch (Exception e){

    }
  }

  /**
   * Pattern shared by the event handlers below: a null item does nothing at all; otherwise URLs
   * are fired first and the listener is notified even when reportEvent bailed out for lack of
   * network or URLs. Exceptions from the listener are swallowed; those from reportEvent are not.
   */
  @Override
  public void onVideoLoadSuccess(VideoAd.VideoItem item) {
    if (item != null){
      reportEvent(EVENT_VIDEO_LOAD_SUCCESS, item.getLoadSuccessUrls());
      try {
        if (listener != null){
          listener.onVideoLoadSuccess(item);
        }
      } catch (Exception e){

      }
    }
  }

  @Override
  public void onVideoLoadError(VideoAd.VideoItem item) {
    if (item != null){
      reportEvent(EVENT_VIDEO_LOAD_ERROR, item.getLoadErrorUrls());
      try {
        if (listener != null){
          listener.onVideoLoadError(item);
        }
      } catch (Exception e){

      }
    }
  }

  @Override
  public void onVideoShow(VideoAd.VideoItem item) {
    if (item != null){
      reportEvent(EVENT_VIDEO_SHOW, item.getShowUrls());
      try {
        if (listener != null){
          listener.onVideoShow(item);
        }
      } catch (Exception e){

      }
    }
  }

  @Override
  public void onVideoClick(VideoAd.VideoItem item) {
    if (item != null){
      reportEvent(EVENT_VIDEO_CLICK, item.getClickUrls());
      try {
        if (listener != null){
          listener.onVideoClick(item);
        }
      } catch (Exception e){

      }
    }
  }

  @Override
  public void onVideoStart(VideoAd.VideoItem item) {
    if (item != null){
      reportEvent(EVENT_VIDEO_START, item.getStartUrls());
      try {
        if (listener != null){
          listener.onVideoStart(item);
        }
      } catch (Exception e){

      }
    }
  }

  @Override
  public void onVideoClose(VideoAd.VideoItem item) {
    if (item != null){
      reportEvent(EVENT_VIDEO_CLOSE, item.getCloseUrls());
      try {
        if (listener != null){
          listener.onVideoClose(item);
        }
      } catch (Exception e){

      }
    }
  }

  @Override
  public void onVideoSkip(VideoAd.VideoItem item) {
    if (item != null){
      reportEvent(EVENT_VIDEO_SKIP, item.getSkipUrls());
      try {
        if (listener != null){
          listener.onVideoSkip(item);
        }
      } catch (Exception e){

      }
    }
  }

  @Override
  public void onVideoEnd(VideoAd.VideoItem item) {
    if (item != null){
      reportEvent(EVENT_VIDEO_END, item.getEndUrls());
      try {
        if (listener != null){
          listener.onVideoEnd(item);
        }
      } catch (Exception e){

      }
    }
  }

  @Override
  public void onLandingPageShow(VideoAd.VideoItem item) {
    if (item != null){
      reportEvent(EVENT_LANDING_PAGE_SHOW, item.getLandingShowUrls());
      try {
        if (listener != null){
          listener.onLandingPageShow(item);
        }
      } catch (Exception e){

      }
    }
  }

  /**
   * Uses the item's own landing-click URLs; onLandingPageClickUrls below shares the same event
   * key.
   */
  @Override
  public void onLandingPageClick(VideoAd.VideoItem item) {
    if (item != null){
      reportEvent(EVENT_LANDING_PAGE_CLICK, item.getLandingClickUrls());
      try {
        if (listener != null){
          listener.onLandingPageClick(item);
        }
      } catch (Exception e){

      }
    }
  }

  /**
   * Shares the event key with onLandingPageClick, so both go through
   * ReportApi.reportLandingPageClick; here the URLs come from the caller, and an empty list still
   * reaches the listener.
   */
  @Override
  public void onLandingPageClickUrls(List<String> urls) {
    if (urls != null){
      reportEvent(EVENT_LANDING_PAGE_CLICK, urls);
      try {
        if (listener != null){
          listener.onLandingPageClickUrls(urls);
        }
      } catch (Exception e){

      }
    }
  }

  @Override
  public void onLandingPageClose(VideoAd.VideoItem item) {
    if (item != null){
      reportEvent(EVENT_LANDING_PAGE_CLOSE, item.getLandingCloseUrls());
      try {
        if (listener != null){
          listener.onLandingPageClose(item);
        }
      } catch (Exception e){

      }
    }
  }

  @Override
  public void onDownloadBeginLoad(VideoAd.VideoItem item) {
    if (item != null){
      reportEvent(EVENT_DOWN_BEGIN_LOAD, item.getDownBeginUrls());
      try {
        if (listener != null){
          listener.onDownloadBeginLoad(item);
        }
      } catch (Exception e){

      }
    }
  }

  @Override
  public void onDownloadComplete(VideoAd.VideoItem item) {
    if (item != null){
      reportEvent(EVENT_DOWNLOAD_COMPLETE, item.getDownCompleteUrls());
      try {
        if (listener != null){
          listener.onDownloadComplete(item);
        }
      } catch (Exception e){

      }
    }
  }

  @Override
  public void onInstallBeginLoad(VideoAd.VideoItem item) {
    if (item != null){
      reportEvent(EVENT_INSTALL_BEGIN_LOAD, item.getInstallBeginUrls());
      try {
        if (listener != null){
          listener.onInstallBeginLoad(item);
        }
      } catch (Exception e){

      }
    }
  }

  @Override
  public void onInstallComplete(VideoAd.VideoItem item) {
    if (item != null){
      reportEvent(EVENT_INSTALL_COMPLETE, item.getInstallCompleteUrls());
      try {
        if (listener != null){
          listener.onInstallComplete(item);
        }
      } catch (Exception e){

      }
    }
  }

  /**
   * Reports the URLs of the checkpoint at index in the item's list. Example: with three
   * checkpoints, index 2 fires the third entry's URLs and notifies the listener, while index 3 is
   * logged as out of range and returns. A null or empty checkpoint list returns silently, and in
   * both early returns the listener is not called, unlike the other handlers.
   */
  @Override
  public void onCheckPointReached(VideoAd.VideoItem item, int index) {
    List<VideoAd.VideoItem.CheckPoint> checkPoints = item.getCheckPoints();
    if (checkPoints == null || checkPoints.isEmpty()){
      return;
    }
    if (index >= checkPoints.size()){
      Log.d(TAG, "reportCheckPointList out of range...");
      return;
    }
    // A null URL list on the checkpoint only produces a log line in reportEvent.
    reportEvent(EVENT_CHECK_POINT_LIST, checkPoints.get(index).getUrls());
    try {
      if (listener != null){
        listener.onCheckPointReached(item, index);
      }
    } catch (Exception e){

    }
  }

  /**
   * Sends one independent GET per URL. The network check comes first, so events raised offline are
   * dropped, not deferred; a null or empty list only logs.
   */
  private void reportEvent(final String eventName, List<String> eventUrls){
    if (!NetworkUtil.isNetworkConnected()){
      Log.d(TAG, eventName + ", but network is not connect...");
      return;
    }
    if (eventUrls != null && !eventUrls.isEmpty()){
      ReportApi api = ApiClient.getService(ReportApi.class);
      int size = eventUrls.size();
      final Observable[] reportObservables = new Observable[size];
      for (int i=0; i<size; i++){
        String url  = eventUrls.get(i);
        // createCall returns null for an unknown event name, and that URL is then skipped.
        Observable observable = createCall(eventName, url, api);
        reportObservables[i] = observable;
        if (observable != null){
          // subscribeOn(io) runs the request off the main thread and observeOn(mainThread)
          // delivers the log callbacks there. retry(RETRY_COUNT) resubscribes on error up to
          // twice: fail, fail, succeed logs one success, while three failures log one error.
          observable.subscribeOn(Schedulers.io())
              .observeOn(AndroidSchedulers.mainThread())
              .retry(AppConstants.RETRY_COUNT)
              .subscribe(new Observer() {
                @Override
                public void onNext(Object o) {
                  Log.d(TAG, eventName + " success");
                }
                @Override
                public void onError(Throwable e) {
                  Log.d(TAG, eventName + " error, " + e);
                }
                // The Disposable is not kept, so the request cannot be cancelled and runs on after
                // the caller returns.
                @Override
                public void onSubscribe(Disposable disposable) {}
                @Override
                public void onComplete() {}
              });
        } // if
      }//for

      Observable.fromArray((Object[]) reportObservables)
          .subscribeOn(Schedulers.io())
          .observeOn(AndroidSchedulers.mainThread());

    } else {
      Log.d(TAG, eventName + ", but list empty...");
    }
  }

  /**
   * Maps an event key to the ReportApi method of the same name with the given URL. Creating the
   * Observable starts no request; the subscription in reportEvent does. Any other key yields null,
   * which reportEvent skips.
   */
  private static Observable createCall(String eventName, String url, ReportApi api){
    switch (eventName){
      case EVENT_VIDEO_SHOW:
        return api.reportVideoShow(url);
      case EVENT_VIDEO_CLICK:
        return api.reportVideoClick(url);
      case EVENT_VIDEO_START:
        return api.reportVideoStart(url);
      case EVENT_VIDEO_CLOSE:
        return api.reportVideoClose(url);
      case EVENT_VIDEO_SKIP:
        return api.reportVideoSkip(url);
      case EVENT_VIDEO_END:
        return api.reportVideoEnd(url);
      case EVENT_VIDEO_LOAD_SUCCESS:
        return api.reportVideoLoadSuccess(url);
      case EVENT_VIDEO_LOAD_ERROR:
        return api.reportVideoLoadError(url);
      case EVENT_LANDING_PAGE_SHOW:
        return api.reportLandingPageShow(url);
      case EVENT_LANDING_PAGE_CLICK:
        return api.reportLandingPageClick(url);
      case EVENT_LANDING_PAGE_CLOSE:
        return api.reportLandingPageClose(url);
      case EVENT_DOWN_BEGIN_LOAD:
        return api.reportDownBeginLoad(url);
      case EVENT_DOWNLOAD_COMPLETE:
        return api.reportDownloadComplete(url);
      case EVENT_INSTALL_BEGIN_LOAD:
        return api.reportInstallBeginLoad(url);
      case EVENT_INSTALL_COMPLETE:
        return api.reportInstallComplete(url);
      // Every checkpoint, whatever its index, goes through this one endpoint.
      case EVENT_CHECK_POINT_LIST:
        return api.reportCheckPointList(url);
      default:
        return null;
    }
  }
}
