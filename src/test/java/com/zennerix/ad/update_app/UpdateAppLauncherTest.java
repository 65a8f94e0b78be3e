/*
 * Robolectric tests that run UpdateAppLauncher.start with an UpdateAppBean and a
 * DownloadService.DownloadListener that records every callback in the shared events list, then
 * poll that list until the expected callbacks have arrived. The start helper registers a binder
 * for DownloadService first, so that when the launcher binds to that service it gets a working
 * service. One test downloads from a local AdServer and checks the callback order, the file saved
 * in the cache directory and the install intent that follows. The other passes a malformed URL and
 * checks that only the error message arrives.
 */
package com.zennerix.ad.update_app;

import static com.zennerix.ad.AdTesting.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;

import com.zennerix.ad.AdServer;
import com.zennerix.ad.AdTesting;
import com.zennerix.ad.update_app.service.DownloadService;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class UpdateAppLauncherTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Callbacks append here in order: "start", each progress float, then either the error message
     * or the finished File, so tests can assert on both order and content.
     */
    private final List<Object> events = new ArrayList<>();

    private void start(String url) {
        Intent bind = new Intent(app, DownloadService.class);
        // Robolectric answers a bindService for an equal intent with this component and the binder
        // of a service it created, so the launcher's bind reaches a real DownloadService.
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind,
                new ComponentName(app, DownloadService.class), Robolectric.setupService(DownloadService.class).onBind(bind));
        UpdateAppBean update = new UpdateAppBean();
        update.setApkFileUrl(url);
        UpdateAppLauncher.start(app, update, new DownloadService.DownloadListener() {
            public void onStart() { events.add("start"); }
            public void onProgress(float progress, long totalSize) { events.add(progress); }
            public void onError(String msg) { events.add(msg); }
            public void onFinish(File file) { events.add(file); }
        });
    }

    @Test
    public void downloadsApkWithProgressThenAsksToInstall() throws Exception {
        AdServer server = AdTesting.startServer();
        start(server.url() + "update/app.apk");
        // The finished File appearing last marks onFinish as done, and the checks below depend on
        // it; the server stops only after that.
        await(() -> !events.isEmpty() && events.get(events.size() - 1) instanceof File);
        server.stop();

        assertEquals("start", events.get(0));
        assertTrue(events.size() > 4);        // several progress steps, the last one complete
        assertEquals(1f, events.get(events.size() - 2));
        assertEquals(new File(app.getCacheDir(), "app.apk"), events.get(events.size() - 1));
        // The install request is expected as a started activity with the APK's MIME type and a
        // content URI from a file provider rather than a plain file path.
        Intent install = shadowOf(app).getNextStartedActivity();
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals("content://com.lormevio.accounting.updatefileprovider/update/app.apk", install.getDataString());
    }

    @Test
    public void malformedUrlReachesTheErrorCallback() throws Exception {
        start("not a url");
        await(() -> !events.isEmpty());
        // The list holding only this message shows that no start or progress callback came before
        // the failure.
        assertEquals(List.of("Expected URL scheme 'http' or 'https' but no colon was found"), events);
    }
}
