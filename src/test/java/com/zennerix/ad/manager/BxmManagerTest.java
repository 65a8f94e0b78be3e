/*
 * Tests the manager's init handshake with the local ad server. Init sends the key and announces
 * the result by broadcast, with a boolean data extra. On success it stores the key and uploads any
 * error log that the error reporter saved. A rejected key leaves the SDK uninitialised, so later
 * ad loads fail with 2001.
 */
package com.zennerix.ad.manager;

import static com.zennerix.ad.AdTesting.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.zennerix.ad.AdServer;
import com.zennerix.ad.AdTesting;
import com.zennerix.ad.utils.ErrorReporter;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BxmManagerTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private AdServer server;

    @Before
    public void setUp() throws Exception {
        server = AdTesting.startServer();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * The first broadcast must carry the init action; its data extra says whether the key was
     * accepted.
     */
    private Intent awaitInitBroadcast() throws InterruptedException {
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        await(() -> !sent.isEmpty());
        assertEquals("robin.broadcast.action", sent.get(0).getAction());
        return sent.get(0);
    }

    @Test
    public void initStoresKeyAndReportsPendingErrorLog() throws Exception {
        // The pending log is stored before init, so init finds it and sends it.
        ErrorReporter.init(app);
        ErrorReporter.put("bxm_error_log_info", "crash trace");
        BxmManager.getStance().init(app, "demo-key");

        // A default of false means a true result shows the extra was actually set to true.
        assertTrue(awaitInitBroadcast().getBooleanExtra("data", false));
        assertTrue(BxmManager.getStance().isIsInit());
        assertEquals("demo-key", BxmManager.getStance().getAppKey());
        // The stored log is emptied once uploaded, and the server's errorLogs confirms that the
        // body arrived.
        await(() -> ErrorReporter.get("bxm_error_log_info").isEmpty());
        assertEquals(List.of("crash trace"), server.errorLogs);
    }

    @Test
    public void rejectedKeyLeavesSdkUninitialised() throws Exception {
        BxmManager.getStance().init(app, "unknown-key");

        // A default of true means the false result shows the extra was actually set to false.
        assertFalse(awaitInitBroadcast().getBooleanExtra("data", true));
        assertFalse(BxmManager.getStance().isIsInit());
        List<Object> codes = new ArrayList<>();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        BxmManager.getStance().createAdNative(activity)
                .loadVideoAd(new BxmRequest.Builder().posId("pos-1").build(), new VideoEvents(codes));
        // Loading a video on an uninitialised SDK fails synchronously with 2001, unlike the 2002
        // given for a bad request.
        assertEquals(List.of(2001), codes);
    }
}
