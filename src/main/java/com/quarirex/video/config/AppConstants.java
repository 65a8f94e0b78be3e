/*
 * Shared keys for Intent extras, timing units, network limits and URL marker tokens.
 */
package com.quarirex.video.config;

/**
 * @Description 应用中会用到的常量
 */
public class AppConstants {

  public static final String EXTRA_URL = "EXTRA_URL";

  public static final String EXTRA_TITLE = "EXTRA_TITLE";

  public static final String EXTRA_NEED_DECODE = "EXTRA_NEED_DECODE";

  public static final String VIDEO_BEAN_KEY = "video_bean";

  public static final int INVALID_ID = -1;

  /**
   * 60,000 ms; ONE_HOUR_MS below is 3,600,000, which still fits an int.
   */
  public static final int ONE_MINUTE_MS = 60 * 1000;

  public static final int ONE_HOUR_MS = 3600 * 1000;

  public static final int MAX_CONNECTIONS = 20;

  public static final int CONNECT_TIMEOUT_S = 15;

  public static final int READ_TIMEOUT_S = 15;

  /**
   * Reporter passes this to retry, so a failing report is attempted at most three times: one try
   * plus two resubscriptions.
   */
  public static final int RETRY_COUNT = 2;

  public static final int MAX_PROGRESS = 100;

  public static final String BASE_URL = "http://reporting.example:8188/";

  /**
   * Marker tokens for X and Y offsets and for event start and end times.
   */
  public static final String OFFSET_X_PLACEHOLDER = "__OFFSET_X__";
  public static final String OFFSET_Y_PLACEHOLDER = "__OFFSET_Y__";
  public static final String EVENT_TIME_START_PLACEHOLDER = "__EVENT_TIME_START__";
  public static final String EVENT_TIME_END_PLACEHOLDER = "__EVENT_TIME_END__";
}
