package com.quarirex.video.api;

import c.a.ab;

import f.af;

import h.c.f_2;
import h.c.w;
import h.c.y;

public interface DownloadApi {

  @f_2 @w
  ab<af> downloadFile(@y String fileUrl);

}
