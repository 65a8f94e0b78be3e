/*
 * Helpers shared by the ad SDK tests: one starts the local ad server and publishes its URL through
 * a system property, and the other polls a condition while draining the main looper.
 */
package com.zennerix.ad;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.io.IOException;
import java.util.function.BooleanSupplier;

/** Test helper: the ad service stand-in, and waiting for calls that run on OkHttp's threads. */
public class AdTesting {

    /** Starts the stand-in accepting "demo-key" and points the SDK at it, as the README does. */
    public static AdServer startServer() throws IOException {
        AdServer server = AdServer.start("demo-key");
        // A JVM-wide property, so it must be set before the SDK makes any request.
        System.setProperty("zennerix.ad.baseUrl", server.url());
        return server;
    }

    /** Runs the main looper until done holds, for at most 10 s. */
    public static void await(BooleanSupplier done) throws InterruptedException {
        // 500 rounds of a 20 ms sleep followed by an idle give about 10 s; the final assert fails
        // if the condition still does not hold.
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }
}
