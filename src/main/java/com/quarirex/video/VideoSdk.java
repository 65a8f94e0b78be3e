/*
 * Static entry point holding process-wide SDK state: the application context, credentials, a
 * WebView user-agent string and the shared Reporter. init must run once before any getter or
 * createIntent, which otherwise throw; a repeat init is logged and ignored. play launches
 * VideoActivity and hands it the caller's callback.
 */
package com.quarirex.video;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.util.Log;
import android.webkit.WebView;

import com.quarirex.video.report.ExposureListener;
import com.quarirex.video.report.ReportAdapter;
import com.quarirex.video.report.Reporter;
import com.quarirex.video.util.Preconditions;

public final class VideoSdk {

  public static final String VIDEO_CALLBACK_KEY = "PARAM_VIDEO_CALLBACK";
  /**
   * Doubles as the initialized flag, tested by checkInit and by the repeat-call guard in init.
   */
  private static volatile Context appContext;
  private static volatile String userAgent;
  private static volatile String appId;
  private static volatile String appKey;
  private static volatile Reporter reporter;
  private static final Handler mainHandler = new Handler(Looper.getMainLooper());

  /**
   * Keeps only the application context, so a passed Activity is not retained. The WebView is built
   * just to read its default user-agent string, and null listeners are allowed because Reporter
   * null-checks both.
   */
  public static void init(@NonNull Context context, @NonNull String appId, @NonNull String appKey, ReportAdapter reportAdapter, ExposureListener exposureListener){
    if (appContext != null){
      Log.w("AppDelegate", "init() can not call twice...");
      return;
    }
    Preconditions.checkNotNull(context);
    VideoSdk.appId = appId;
    VideoSdk.appKey = appKey;
    appContext = context.getApplicationContext();
    userAgent = new WebView(appContext).getSettings().getUserAgentString();
    reporter = new Reporter(reportAdapter, exposureListener);
  }

  public static void init(@NonNull Context context, @NonNull String appId, @NonNull String appKey){
    init(context, appId, appKey, null, null);
  }

  public static String getAppId(){
    checkInit();
    return appId;
  }

  public static String getAppKey(){
    checkInit();
    return appKey;
  }

  public static Reporter getReporter(){
    checkInit();
    return reporter;
  }

  public static Context getContext(){
    checkInit();
    return appContext;
  }

  public static String getUserAgent(){
    checkInit();
    return userAgent;
  }

  public static Handler getMainHandler(){
    return mainHandler;
  }

  /**
   * Null is ignored; on the main thread the action runs synchronously before returning, elsewhere
   * it is posted and runs later.
   */
  public static void runOnMainThread(Runnable action){
    if (action == null){
      return;
    }
    if (isMainThread()){
      action.run();
    } else {
      mainHandler.post(action);
    }
  }

  public static boolean isMainThread(){
    return Looper.getMainLooper() == Looper.myLooper();
  }


  /**
   * A null context falls back to the application context; NEW_TASK permits starting from a
   * non-Activity context, and CLEAR_TOP reuses an existing VideoActivity in the task.
   */
  public static Intent createIntent(@NonNull Context context){
    checkInit();
    Context ctx = context == null ? appContext : context;
    Intent intent = new Intent(ctx, VideoActivity.class);
    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
    return intent;
  }

  /**
   * The callback is registered only after startActivity returns without throwing; on failure it
   * instead receives onError with the exception message, which may be null.
   */
  public static void play(@NonNull Context context, VideoCallback callback){
    Preconditions.checkNotNull(context);
    try {
      context.startActivity(createIntent(context));
      VideoActivity.setListener(callback);
    } catch (Exception e){
      Log.e("video", e.toString());
      callback.onError(e.getMessage());
    }
  }

  private static void checkInit(){
    if (appContext == null){
      throw new RuntimeException("init is null, must call init first...");
    }
  }
}
