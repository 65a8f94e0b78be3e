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

    @Test
    public void downloadsApkWithProgressThenAsksToInstall() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent bind = new Intent(app, DownloadService.class);
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind,
                new ComponentName(app, DownloadService.class), Robolectric.setupService(DownloadService.class).onBind(bind));
        AdServer server = AdTesting.startServer();
        UpdateAppBean update = new UpdateAppBean();
        update.setApkFileUrl(server.url() + "update/app.apk");
        List<Object> events = new ArrayList<>();

        UpdateAppLauncher.start(app, update, new DownloadService.DownloadListener() {
            public void onStart() { events.add("start"); }
            public void onProgress(float progress, long totalSize) { events.add(progress); }
            public void onError(String msg) { events.add(msg); }
            public void onFinish(File file) { events.add(file); }
        });
        await(() -> !events.isEmpty() && events.get(events.size() - 1) instanceof File);
        server.stop();

        assertEquals("start", events.get(0));
        assertTrue(events.size() > 4);        // several progress steps, the last one complete
        assertEquals(1f, events.get(events.size() - 2));
        assertEquals(new File(app.getCacheDir(), "app.apk"), events.get(events.size() - 1));
        Intent install = shadowOf(app).getNextStartedActivity();
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals("content://com.lormevio.accounting.updatefileprovider/update/app.apk", install.getDataString());
    }
}
