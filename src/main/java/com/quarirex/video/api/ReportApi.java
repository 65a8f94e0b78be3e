package com.quarirex.video.api;

import c.a.ab;

import com.quarirex.video.model.VideoAd;

import h.c.f_2;
import h.c.y;
import h.r;

public interface ReportApi {

  @f_2
  ab<VideoAd> getVideoAd(@y String url);

  @f_2
  ab<r<Void>> reportVideoShow(@y String url);

  @f_2
  ab<r<Void>> reportVideoClick(@y String url);

  @f_2
  ab<r<Void>> reportVideoStart(@y String url);

  @f_2
  ab<r<Void>> reportVideoClose(@y String url);

  @f_2
  ab<r<Void>> reportVideoSkip(@y String url);

  @f_2
  ab<r<Void>> reportVideoEnd(@y String url);

  @f_2
  ab<r<Void>> reportVideoLoadSuccess(@y String url);

  @f_2
  ab<r<Void>> reportVideoLoadError(@y String url);

  @f_2
  ab<r<Void>> reportLandingPageShow(@y String url);

  @f_2
  ab<r<Void>> reportLandingPageClick(@y String url);

  @f_2
  ab<r<Void>> reportLandingPageClose(@y String url);

  @f_2
  ab<r<Void>> reportDownBeginLoad(@y String url);

  @f_2
  ab<r<Void>> reportDownloadComplete(@y String url);

  @f_2
  ab<r<Void>> reportInstallBeginLoad(@y String url);

  @f_2
  ab<r<Void>> reportInstallComplete(@y String url);

  @f_2
  ab<r<Void>> reportCheckPointList(@y String url);
}
