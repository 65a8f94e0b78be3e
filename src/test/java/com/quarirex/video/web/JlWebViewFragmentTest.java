/*
 * Tests the landing-page web activity by driving its WebViewClient by hand. Page start and finish
 * toggle the progress bar and send the landing-show report, and market and APK links are handed to
 * other activities instead of the WebView. A load error swaps the page for a reload panel that
 * reloads only when a network is active. Exposure is reported before the page finishes and hidden
 * when it is destroyed, through the listeners passed at init.
 */
package com.quarirex.video.web;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.webkit.WebViewClient;

import com.quarirex.video.R;
import com.quarirex.video.VideoSdk;
import com.quarirex.video.VideoTestBase;
import com.quarirex.video.model.VideoAd;
import com.quarirex.video.widget.SimpleWebView;

import java.util.Collections;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

public class JlWebViewFragmentTest extends VideoTestBase {

  /**
   * setup() runs create, start and resume, so the page is visible and its client is installed.
   */
  private ActivityController<JlWebViewActivity> open(Intent intent) {
    return Robolectric.buildActivity(JlWebViewActivity.class, intent).setup();
  }

  @Test
  public void webAdClickOpensTheLandingPage() {
    VideoSdk.init(app, "demo", "web", adapter, exposure);
    play().findViewById(R.id.btn_op).performClick();
    controller.pause(); // covered by the landing page
    // The ad click started the landing activity; building it from that intent keeps the extras the
    // click put there.
    ActivityController<JlWebViewActivity> page = open(shadowOf(app).getNextStartedActivity());
    JlWebViewActivity activity = page.get();
    SimpleWebView web = activity.findViewById(R.id.web_view);
    String url = server.url("landing");
    assertEquals(url, shadowOf(web).getLastLoadedUrl());
    WebViewClient client = shadowOf(web).getWebViewClient();
    // Called directly to play the page lifecycle; the progress bar becomes visible on start.
    client.onPageStarted(web, url, null);
    waitFor(() -> activity.findViewById(R.id.progress_bar).getVisibility() == View.VISIBLE);
    client.onPageFinished(web, url);
    waitFor(() -> server.hits.contains("landingShow"));
    // Order: click from the ad button, exposed when the landing page came up, landing when the
    // page finished.
    assertEquals(asList("click", "exposed", "landing"), reports);

    // Both non-web links return true, so the WebView does not load them; each is passed to an
    // external activity instead.
    assertTrue(client.shouldOverrideUrlLoading(web, "market://details?id=com.example"));
    assertTrue(client.shouldOverrideUrlLoading(web, server.url("app.apk")));
    // Started activities come back newest first, so the APK link's intent is read before the
    // market one.
    assertEquals(server.url("app.apk"), shadowOf(app).getNextStartedActivity().getDataString());
    assertEquals("market://details?id=com.example", shadowOf(app).getNextStartedActivity().getDataString());
    // Tearing the page down reports hidden.
    page.pause().stop().destroy();
    assertEquals(asList("click", "exposed", "landing", "hidden"), reports);
  }

  @Test
  public void failedLoadShowsReloadWhichNeedsTheNetwork() {
    VideoSdk.init(app, "demo", "web", adapter, exposure);
    VideoAd.VideoItem item = new VideoAd.VideoItem();
    item.setPackageName("com.example.web");
    item.setLandingShowUrls(Collections.singletonList(server.url("report/landingShow")));
    String url = server.url("landing");
    JlWebViewActivity activity = open(new Intent(app, JlWebViewActivity.class)
        .putExtra("EXTRA_URL", url).putExtra("EXTRA_TITLE", "Landing").putExtra("video_bean", item)).get();
    assertEquals("Landing", activity.getTitle().toString());
    SimpleWebView web = activity.findViewById(R.id.web_view);
    View reload = activity.findViewById(R.id.fl_reload);
    WebViewClient client = shadowOf(web).getWebViewClient();
    client.onPageStarted(web, url, null);
    // Error -2 marks the load as failed; the finish that follows blanks the page with a script
    // URL, shows the reload panel and hides the WebView.
    client.onReceivedError(web, -2, "host down", url);
    client.onPageFinished(web, url);
    assertEquals("javascript:document.body.innerHTML=''", shadowOf(web).getLastLoadedUrl());
    assertEquals(View.VISIBLE, reload.getVisibility());
    assertEquals(View.GONE, web.getVisibility());

    ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
    NetworkInfo network = connectivity.getActiveNetworkInfo();
    shadowOf(connectivity).setActiveNetworkInfo(null);
    reload.performClick();
    waitFor(() -> app.getString(R.string.jl_video_net_error).equals(ShadowToast.getTextOfLatestToast()));
    // While offline, the click only shows the network-error toast and never calls reload.
    assertEquals(0, shadowOf(web).getReloadInvocations());
    shadowOf(connectivity).setActiveNetworkInfo(network);
    reload.performClick();
    assertEquals(1, shadowOf(web).getReloadInvocations());

    // A clean start-and-finish cycle clears the error state and sends the item's landing-show URL.
    client.onPageStarted(web, url, null);
    client.onPageFinished(web, url);
    assertEquals(View.GONE, reload.getVisibility());
    assertEquals(View.VISIBLE, web.getVisibility());
    waitFor(() -> server.hits.contains("landingShow"));
    // No click entry, because this page was opened directly rather than from an ad.
    assertEquals(asList("exposed", "landing"), reports);
  }
}
