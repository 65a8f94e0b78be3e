/*
 * Exercises the ad object that the manager creates for an activity. Video ads load from the local
 * server into a dialog holding a VideoView; they can be cancelled, shown again, and finish on
 * completion. Bad or pre-init requests fail at once with a code. Game-center login fetches a user
 * id, which the entry call builds into the game page URL. Every test first initialises the manager
 * with the accepted key and waits for its init broadcast, since init completes asynchronously.
 */
package com.zennerix.ad.manager;

import static com.zennerix.ad.AdTesting.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.VideoView;

import com.zennerix.ad.AdServer;
import com.zennerix.ad.AdTesting;
import com.zennerix.ad.dialog.VideoDialog;
import com.zennerix.ad.h5.BxmActiveAdActivity;
import com.zennerix.ad.interfaces.BxmAdNative;
import com.zennerix.ad.utils.ErrorReporter;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowVideoView;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class BxmLoadAdTest {
    private AdServer server;
    private Activity activity;
    private BxmAdNative ad;
    private final List<Object> events = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        server = AdTesting.startServer();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Init answers with a broadcast once the server accepts the key; createAdNative runs only
        // after that, so ads see an initialised SDK.
        BxmManager.getStance().init(activity.getApplication(), "demo-key");
        await(() -> !shadowOf(activity.getApplication()).getBroadcastIntents().isEmpty());
        ad = BxmManager.getStance().createAdNative(activity);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private static ShadowVideoView video(VideoDialog dialog) {
        // The dialog's content view holds the VideoView as its first child.
        return shadowOf((VideoView) ((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0));
    }

    @Test
    public void videoAdLoadsPlaysAndCompletes() throws Exception {
        ad.loadVideoAd(new BxmRequest.Builder().posId("pos-1").build(), new VideoEvents(events));
        // Success arrives only after the network round trip, so it is awaited; by then the dialog
        // is showing and playing.
        await(() -> events.contains("success"));
        VideoDialog dialog = ad.getVideo();
        assertTrue(dialog.isShowing());
        // The video URL is the server's base URL plus video/<position>.mp4.
        assertEquals(server.url() + "video/pos-1.mp4", video(dialog).getVideoURIString());
        assertEquals(ShadowVideoView.START, video(dialog).getCurrentVideoState());

        dialog.cancel();                      // closed early: 2006, kept to be shown again
        // Idling runs the cancel handling, which pauses playback.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(ShadowVideoView.PAUSE, video(dialog).getCurrentVideoState());
        // showAd reuses the kept dialog and restarts its video.
        ad.showAd();
        assertTrue(dialog.isShowing());
        assertEquals(ShadowVideoView.START, video(dialog).getCurrentVideoState());
        // Calling the completion listener by hand ends playback: complete is recorded and the
        // dialog closes.
        video(dialog).getOnCompletionListener().onCompletion(null);
        assertEquals(List.of("success", 2006, "complete"), events);
        assertFalse(dialog.isShowing());
    }

    @Test
    public void videoAdNeedsRequestAndPosition() {
        ad.loadVideoAd(null, new VideoEvents(events));
        ad.loadVideoAd(new BxmRequest.Builder().build(), new VideoEvents(events));
        // Both a null request and a request without a position fail synchronously with 2002,
        // before any server call.
        assertEquals(List.of(2002, 2002), events);
    }

    @Test
    public void gameCenterLoginBeforeInitAnswersThroughItsListener() {
        // Clearing the stored key and the error reporter's preferences returns the manager to its
        // pre-init state.
        ReflectionHelpers.setStaticField(BxmManager.class, "APPKEY", null);
        ReflectionHelpers.setStaticField(ErrorReporter.class, "preferences", null);
        BxmManager.getStance().createAdNative(activity).loginGameCenter(
                new BxmGameRequest.Builder().position_id("game-1").build(), new BxmAdNative.BxmGameListener() {
                    public void onRequestSuccess() { events.add("success"); }
                    public void onRequestFailure(int code, String message) { events.add(code); }
                });
        // Login before init fails at once through the game listener, with 2002.
        assertEquals(List.of(2002), events);
    }

    @Test
    public void gameCenterLoginOpensGamePage() throws Exception {
        BxmGameRequest request = new BxmGameRequest.Builder().position_id("game-1").build();
        // An array, so the anonymous listener can set the flag.
        boolean[] ok = new boolean[1];
        ad.loginGameCenter(request, new BxmAdNative.BxmGameListener() {
            public void onRequestSuccess() { ok[0] = true; }
            public void onRequestFailure(int code, String message) { }
        });
        await(() -> ok[0]);
        // A successful login fills the user id into the request object.
        assertNotNull(request.getUser_id());

        ad.entryGame();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        // The game URL joins the base URL, game/<position> and the user id as a query parameter.
        String url = server.url() + "game/game-1?user=" + request.getUser_id();
        assertEquals(url, intent.getStringExtra("url"));
        BxmActiveAdActivity game = Robolectric.buildActivity(BxmActiveAdActivity.class, intent).setup().get();
        // The game activity's content view is the WebView that loads the passed URL.
        WebView page = (WebView) ((ViewGroup) game.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(url, shadowOf(page).getLastLoadedUrl());
    }
}
