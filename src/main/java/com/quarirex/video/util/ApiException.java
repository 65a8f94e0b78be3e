/*
 * Turns any request failure into an ApiException whose text is fit for the user, keeping the
 * original failure as the cause.
 */
package com.quarirex.video.util;

import com.quarirex.video.R;
import com.quarirex.video.VideoSdk;

import java.io.IOException;

import retrofit2.HttpException;

public class ApiException extends Exception {

  public ApiException(String message, Throwable cause) {
    super(message, cause);
  }

  /** Network failures get the SDK's network-error text, HTTP errors their status line. */
  public static ApiException handle(Throwable e) {
    if (e instanceof IOException) {
      return new ApiException(VideoSdk.getContext().getString(R.string.jl_video_net_error), e);
    }
    if (e instanceof HttpException) {
      // retrofit2.HttpException is not an IOException, so it reaches this check. A 404 gives "HTTP
      // 404 Not Found", where message() is the status text.
      return new ApiException("HTTP " + ((HttpException) e).code() + " " + ((HttpException) e).message(), e);
    }
    return new ApiException(String.valueOf(e.getMessage()), e);
  }
}
