/*
 * Retrofit declarations where every call is a GET to a full URL passed per call through @Url. One
 * call fetches an ad description parsed into VideoAd; the rest fire tracking requests, one method
 * per reported event, chosen by Reporter.createCall from the event name.
 */
package com.quarirex.video.api;

import io.reactivex.Observable;

import com.quarirex.video.model.VideoAd;

import retrofit2.http.GET;
import retrofit2.http.Url;
import retrofit2.Response;

public interface ReportApi {

  @GET
  Observable<VideoAd> getVideoAd(@Url String url);

  /**
   * Response<Void> exposes status and headers with no parsed body.
   */
  @GET
  Observable<Response<Void>> reportVideoShow(@Url String url);

  @GET
  Observable<Response<Void>> reportVideoClick(@Url String url);

  @GET
  Observable<Response<Void>> reportVideoStart(@Url String url);

  @GET
  Observable<Response<Void>> reportVideoClose(@Url String url);

  @GET
  Observable<Response<Void>> reportVideoSkip(@Url String url);

  @GET
  Observable<Response<Void>> reportVideoEnd(@Url String url);

  @GET
  Observable<Response<Void>> reportVideoLoadSuccess(@Url String url);

  @GET
  Observable<Response<Void>> reportVideoLoadError(@Url String url);

  @GET
  Observable<Response<Void>> reportLandingPageShow(@Url String url);

  @GET
  Observable<Response<Void>> reportLandingPageClick(@Url String url);

  @GET
  Observable<Response<Void>> reportLandingPageClose(@Url String url);

  @GET
  Observable<Response<Void>> reportDownBeginLoad(@Url String url);

  @GET
  Observable<Response<Void>> reportDownloadComplete(@Url String url);

  @GET
  Observable<Response<Void>> reportInstallBeginLoad(@Url String url);

  @GET
  Observable<Response<Void>> reportInstallComplete(@Url String url);

  /**
   * Used for every checkpoint report, whatever index triggered it.
   */
  @GET
  Observable<Response<Void>> reportCheckPointList(@Url String url);
}
