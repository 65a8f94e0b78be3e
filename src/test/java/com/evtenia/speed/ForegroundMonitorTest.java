/*
 * Checks that the Session reports the app as backgrounded only after an activity has stayed paused
 * for at least five seconds, and as foreground again right after resume. Before that it broadcasts
 * a lost connection, and the session must then report itself disconnected.
 */
package com.evtenia.speed;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class ForegroundMonitorTest {

    @Test
    public void backgroundFiveSecondsAfterLastPauseForegroundOnResume() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ConfigManager.instance = null;
        ConfigManager.start(app, "fg", 1);
        Session session = Session.get();
        ActivityController<Activity> activity = Robolectric.buildActivity(Activity.class).setup();

        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setActiveNetworkInfo(null);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // Idling the main looper delivers the broadcast before isConnected is read.
        shadowOf(app.getMainLooper()).idle();
        assertFalse(session.isConnected());

        long paused = System.nanoTime();
        activity.pause();
        // Polls every 20 ms; the 30 s limit fails the test instead of letting it hang if the
        // switch never comes.
        while (session.isForeground()) {
            assertTrue("still in the foreground after 30 s", System.nanoTime() - paused < 30_000_000_000L);
            Thread.sleep(20);
        }
        // Reaching the background sooner than 5 s after the pause is a failure too.
        assertTrue("in the background before 5 s", System.nanoTime() - paused >= 5_000_000_000L);

        activity.resume();
        assertTrue(session.isForeground());
    }
}
