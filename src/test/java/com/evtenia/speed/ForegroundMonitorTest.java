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
        shadowOf(app.getMainLooper()).idle();
        assertFalse(session.isConnected());

        activity.pause();
        Thread.sleep(4000);
        assertTrue(session.isForeground());
        Thread.sleep(2000);
        assertFalse(session.isForeground());

        activity.resume();
        assertTrue(session.isForeground());
    }
}
