/*
 * Shared Robolectric fixture for the video tests. Before each test it starts a local ad server,
 * clears the SDK's static context and registers a 10-second media file for the server's video URL,
 * so the shadow player can play it; after each test it stops the server. Subclasses init the SDK,
 * call play() to launch the activity, and use waitFor and playTo to advance the main looper. They
 * read outcomes from the calls and reports recorders, which are copy-on-write lists, so they can
 * be read while other threads append.
 */
package com.quarirex.video;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.media.MediaPlayer;
import android.view.View;

import com.quarirex.video.model.VideoAd;
import com.quarirex.video.report.ExposureListener;
import com.quarirex.video.report.ReportAdapter;
import com.quarirex.video.widget.VideoTextureView;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

/** The ad stand-in, a fresh SDK, a 10 s video for Robolectric's MediaPlayer, and recorders. */
@RunWith(RobolectricTestRunner.class)
public abstract class VideoTestBase {
  protected VideoAdServer server;
  protected Application app;
  /**
   * Set by play() to the latest launched activity, so tests can move it through its lifecycle, for
   * example pausing it.
   */
  protected ActivityController<VideoActivity> controller;
  /** VideoCallback calls ("skip", "complete", "error:" + message). */
  protected final List<String> calls = new CopyOnWriteArrayList<>();
  /** ReportAdapter and ExposureListener calls. */
  protected final List<String> reports = new CopyOnWriteArrayList<>();
  protected final VideoCallback callback = new VideoCallback() {
    @Override public void onSkip() { calls.add("skip"); }
    @Override public void onClose() { calls.add("close"); }
    @Override public void onComplete() { calls.add("complete"); }
    @Override public void onError(String msg) { calls.add("error:" + msg); }
  };
  protected final ReportAdapter adapter = new ReportAdapter() {
    @Override public void onVideoClick(VideoAd.VideoItem item) { reports.add("click"); }
    @Override public void onCheckPointReached(VideoAd.VideoItem item, int index) { reports.add("cp" + index); }
    @Override public void onLandingPageShow(VideoAd.VideoItem item) { reports.add("landing"); }
  };
  protected final ExposureListener exposure = new ExposureListener() {
    @Override public void onAdExposed(VideoAd.VideoItem item) { reports.add("exposed"); }
    @Override public void onAdHidden(VideoAd.VideoItem item) { reports.add("hidden"); }
  };

  @Before
  public void setUpServer() throws Exception {
    app = RuntimeEnvironment.getApplication();
    server = VideoAdServer.start();
    // Clears the static appContext, which would otherwise survive between tests in the same JVM,
    // so each test's init runs against a fresh SDK.
    ReflectionHelpers.setStaticField(VideoSdk.class, "appContext", null);
    // Duration 10000 ms and preparation delay 100 ms; playTo positions are measured against this
    // duration, for example 4800 is 0.48 of it.
    ShadowMediaPlayer.MediaInfo info = new ShadowMediaPlayer.MediaInfo(10000, 100);
    // Emits MEDIA_INFO_VIDEO_RENDERING_START 1 ms into playback, as a player does once the first
    // frame is drawn.
    info.scheduleInfoAtOffset(1, MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START, 0);
    // Keyed by the exact URL string the server hands out, so the ad's video URL must match it
    // character for character.
    ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(server.url("video.mp4")), info);
  }

  @After
  public void stopServer() {
    server.stop();
  }

  /** VideoSdk.play, then the activity it starts, until its ad request is answered. */
  protected VideoActivity play() {
    VideoSdk.play(app, callback);
    // VideoSdk.play only records an activity intent; the test builds that activity itself, and
    // setup() runs create through resume.
    Intent intent = shadowOf(app).getNextStartedActivity();
    controller = Robolectric.buildActivity(VideoActivity.class, intent).setup();
    VideoActivity activity = controller.get();
    // The loading view is gone once the ad request has returned, whether with an ad or with an
    // error.
    waitFor(() -> activity.findViewById(R.id.jlvideo_loading).getVisibility() == View.GONE);
    return activity;
  }

  /** Idles the main looper until the condition holds; not while a video plays. */
  protected static void waitFor(BooleanSupplier condition) {
    // A 10 s deadline; each round idles the looper and then sleeps 10 ms, so background threads
    // can post their results.
    long end = System.currentTimeMillis() + 10000;
    while (true) {
      shadowOf(getMainLooper()).idle();
      if (condition.getAsBoolean()) {
        return;
      }
      // Fails with "timed out" only after a false check made past the deadline.
      assertTrue("timed out", System.currentTimeMillis() < end);
      try {
        Thread.sleep(10);
      } catch (InterruptedException e) {
        throw new AssertionError(e);
      }
    }
  }

  /**
   * Plays the video to position ms (or its end). The progress loop reposts itself at once, so
   * idle() would not return while it runs: tasks run one at a time, and the clock moves with the
   * frames its view updates ask for and with the player's events.
   */
  protected static void playTo(VideoActivity activity, int ms) {
    VideoTextureView video = activity.findViewById(R.id.tv_jl_video);
    // Keeps running single tasks while the player is not yet prepared, or is playing below ms. It
    // stops at ms, at completion (no longer playing), or after a cap of 20000 tasks; with ms
    // 10000, equal to the duration, it runs until the video ends.
    for (int i = 0; i < 20000 && (!video.isInPlaybackState() || video.isPlaying() && video.getCurrentPosition() < ms); i++) {
      shadowOf(getMainLooper()).runOneTask();
    }
  }
}
