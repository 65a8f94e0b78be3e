/*
 * Checks two behaviours of the core utilities. Sending a file over HTTP must post its bytes and
 * remove the file once the call ends, and log output must appear only while the service's static
 * debug flag is on. The first test runs a local JDK HTTP server on a system-chosen port, and the
 * second reads the log captured by Robolectric.
 */
package com.meiqia.core.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.meiqia.core.MeiQiaService;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class MeiQiaHttpClientTest {

    @Test
    public void sentFileIsDeletedOnceTheCallEnds() throws Exception {
        // Capacity one, because the handler records the single upload body; poll below waits up to
        // 10 s for it, since the handler runs on the server's own thread.
        final BlockingQueue<String> received = new ArrayBlockingQueue<>(1);
        // Port 0 lets the system pick a free port, which getAddress reads back when the upload URL
        // is built.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            received.add(new String(exchange.getRequestBody().readAllBytes()));
            // A length of -1 sends 204 with no response body.
            exchange.sendResponseHeaders(204, -1);
            exchange.close();
        });
        server.start();
        File file = File.createTempFile("voice", ".amr");
        Files.write(file.toPath(), "hello".getBytes());
        try {
            new MeiQiaHttpClient(new OkHttpClient()).sendFile(
                    "http://127.0.0.1:" + server.getAddress().getPort() + "/upload", file, "audio/amr");
            assertEquals("hello", received.poll(10, TimeUnit.SECONDS));
            // Deletion may lag the response, so this polls up to 100 × 50 ms = 5 s before
            // asserting that the file is gone.
            for (int i = 0; i < 100 && file.exists(); i++) {
                Thread.sleep(50);
            }
            assertFalse(file.exists());
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void logsOnlyInDebugMode() {
        // The flag is static and shared, so each phase sets it and the test ends by restoring
        // false for later tests.
        MeiQiaService.isDebugMode = false;
        MeiQiaLog.logError("quiet");
        assertTrue(ShadowLog.getLogsForTag("meiqia_log").isEmpty());
        MeiQiaService.isDebugMode = true;
        MeiQiaLog.logError("loud");
        MeiQiaLog.logDebug("debug");
        // Two entries: the error and debug lines logged while the flag was on; the quiet line
        // added none.
        assertEquals(2, ShadowLog.getLogsForTag("meiqia_log").size());
        MeiQiaService.isDebugMode = false;
    }
}
