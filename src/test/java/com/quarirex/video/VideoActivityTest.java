/*
 * Drives the full-screen video ad activity end to end through the base class's helpers. Each test
 * initialises the SDK with an ad type the local ad server answers ("apk", "h5", "none"), plays the
 * ad and advances the simulated player. It then checks the views, the report hits the server
 * recorded, and the callback and report recorders. Playback ends on a completion fragment chosen
 * by ad type, and failures end on the error panel with matching callback text.
 */
package com.quarirex.video;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.quarirex.video.download.DownloadManager;
import com.quarirex.video.model.VideoAd;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;

public class VideoActivityTest extends VideoTestBase {

  @Test
  public void playsReportsAndShowsTheCompletionScreen() {
    // This init passes no ReportAdapter or ExposureListener, so the test checks server hits rather
    // than the reports list.
    VideoSdk.init(app, "demo", "apk");
    VideoActivity activity = play();
    assertEquals("demo apk ad", ((TextView) activity.findViewById(R.id.tv_ad_title)).getText().toString());
    playTo(activity, 10000);
    // Reports reach the server off the main thread, so the test waits until every quarter
    // checkpoint and lifecycle event has arrived; containsAll ignores their order.
    waitFor(() -> server.hits.containsAll(asList("loadSuccess", "show", "start", "checkpoint0.25",
        "checkpoint0.5", "checkpoint0.75", "end", "close")));
    assertNotNull(activity.getSupportFragmentManager().findFragmentByTag("NativeCompleteFrg"));
    ImageView cover = activity.findViewById(R.id.iv_jl_end_image);
    waitFor(() -> cover.getDrawable() != null);
    assertFalse(server.served.contains("video.mp4")); // the cover comes from the ad's image, not its video
    activity.findViewById(R.id.close_ad).performClick();
    // Closing the completion screen gives skip then complete on the callback; the exact list shows
    // onClose was never called.
    assertEquals(asList("skip", "complete"), calls);
    assertTrue(activity.isFinishing());
  }

  @Test
  public void checkpointsFireInTimeOrderWithOnePercentTolerance() {
    VideoSdk.init(app, "demo", "h5", adapter, exposure);
    VideoActivity activity = play();
    playTo(activity, 4800); // 0.48: the checkpoint at 0.25 (index 0 once sorted), not 0.5
    assertEquals(asList("cp0"), reports);
    playTo(activity, 4950); // 0.495 + 0.01 reaches 0.5
    assertEquals(asList("cp0", "cp1"), reports);
    playTo(activity, 10000); // then the H5 end page, which reports its exposure
    waitFor(() -> activity.getSupportFragmentManager().findFragmentByTag("H5CompleteFrg") != null);
    // exposed comes after the three checkpoints, because the H5 end page reports its exposure only
    // once it is shown.
    assertEquals(asList("cp0", "cp1", "cp2", "exposed"), reports);
    waitFor(() -> server.hits.containsAll(asList("checkpoint0.25", "checkpoint0.5", "checkpoint0.75")));
  }

  @Test
  public void noAdAndNetworkErrorShowTheirTextsAndReachOnError() throws Exception {
    VideoSdk.init(app, "demo", "none");
    VideoActivity activity = play();
    // The same text view shows both the no-ad and the network-error message.
    TextView state = activity.findViewById(R.id.tv_res_state);
    String noAd = app.getString(R.string.jl_video_no_suitable_ad);
    assertEquals(noAd, state.getText().toString());
    assertEquals(asList("error:" + noAd), calls);

    VideoAdServer.start().stop(); // the base URL now names a closed port
    // Cleared so the retry's callbacks are compared on their own.
    calls.clear();
    activity.findViewById(R.id.btn_retry).performClick();
    waitFor(() -> activity.findViewById(R.id.jlvideo_error).getVisibility() == View.VISIBLE);
    String netError = app.getString(R.string.jl_video_net_error);
    assertEquals(netError, state.getText().toString());
    assertEquals(asList("error:" + netError), calls);
  }

  @Test
  public void downloadButtonFollowsTheApkState() throws Exception {
    VideoSdk.init(app, "demo", "apk");
    Button button = play().findViewById(R.id.btn_op);
    // Before any download broadcast, the operate button offers a download.
    assertEquals("Download", button.getText().toString());
    VideoAd.VideoItem item = new VideoAd.VideoItem();
    item.setDownloadUrl(server.url("app.apk"));
    LocalBroadcastManager broadcasts = LocalBroadcastManager.getInstance(app);
    broadcasts.sendBroadcast(new Intent("ACTION_DOWNLOAD_START").putExtra("DOWNLOAD_INFO", item));
    // The activity listens on LocalBroadcastManager: the start broadcast disables the button, and
    // the fail broadcast below re-enables it with its original label.
    waitFor(() -> !button.isEnabled());
    assertEquals("Downloading…", button.getText().toString());
    broadcasts.sendBroadcast(new Intent("ACTION_DOWNLOAD_FAIL").putExtra("DOWNLOAD_INFO", item));
    waitFor(button::isEnabled);
    assertEquals("Download", button.getText().toString());

    // Writing the APK bytes to the path the download manager derives from this URL makes a fresh
    // play find the file and offer Install, enabled.
    Files.write(new File(DownloadManager.fileNameFromUrl(item.getDownloadUrl())).toPath(), VideoAdServer.APK);
    Button again = play().findViewById(R.id.btn_op);
    assertEquals("Install", again.getText().toString());
    assertTrue(again.isEnabled());
  }
}
