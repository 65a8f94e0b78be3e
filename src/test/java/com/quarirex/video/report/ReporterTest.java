/*
 * Checks the SDK's reporter. Each event sends every URL configured for it only while a network is
 * active, and is always forwarded to the adapter and exposure listener given at init.
 */
package com.quarirex.video.report;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.quarirex.video.VideoSdk;
import com.quarirex.video.VideoTestBase;
import com.quarirex.video.model.VideoAd;

import org.junit.Test;

public class ReporterTest extends VideoTestBase {

  @Test
  public void sendsEveryUrlOfTheEventOnlineAndForwardsToTheListeners() {
    VideoSdk.init(app, "demo", "web", adapter, exposure);
    Reporter reporter = VideoSdk.getReporter();
    VideoAd.VideoItem item = new VideoAd.VideoItem();
    item.setClickUrls(asList(server.url("report/click")));
    item.setLandingShowUrls(asList(server.url("report/landingShow?n=1"), server.url("report/landingShow?n=2")));

    ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
    NetworkInfo network = connectivity.getActiveNetworkInfo();
    // A null active network makes the reporter treat the device as offline; the saved info is
    // restored right after the click.
    shadowOf(connectivity).setActiveNetworkInfo(null);
    reporter.onVideoClick(item); // offline: forwarded, not sent
    shadowOf(connectivity).setActiveNetworkInfo(network);
    reporter.onLandingPageShow(item);
    reporter.onAdExposed(item);
    reporter.onAdHidden(item);
    // Two hits, from the two landing-show URLs; both read landingShow because they differ only in
    // their query. The offline click sent nothing, and this item has no exposure or hidden URLs.
    waitFor(() -> server.hits.size() == 2);
    assertEquals(asList("landingShow", "landingShow"), server.hits);
    assertEquals(asList("click", "landing", "exposed", "hidden"), reports);
  }
}
