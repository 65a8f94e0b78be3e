/*
 * Covers the request body path. PzOutputStream holds written bytes in a buffer up to its capacity.
 * Once a write would exceed that capacity, it switches to the stream from a FallbackProvider,
 * first replaying what it buffered. RequestBodySender wraps an HttpURLConnection with such a
 * stream; its send returns the response code and adds a record to the Session, including for a
 * failed send.
 */
package com.evtenia.speed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import org.robolectric.RuntimeEnvironment;

import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.ConnectException;
import java.net.InetSocketAddress;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PzOutputStreamTest {

    @Test
    public void switchesOnlyWhenCapacityIsExceededAndReplaysTheBuffer() throws Exception {
        final ByteArrayOutputStream fallback = new ByteArrayOutputStream();
        FallbackProvider provider = new FallbackProvider() {
            public void startFallback() {}
            public OutputStream openOutputStream() { return fallback; }
        };
        // With capacity 10, writes of 6, 3 and 1 bytes fill the buffer to exactly 10, which still
        // fits, so nothing reaches the fallback yet.
        PzOutputStream out = new PzOutputStream(provider, 10);
        out.write(new byte[] {1, 2, 3, 4, 5, 6});
        out.write(new byte[] {7, 8, 9}, 0, 3);
        out.write(10);
        assertEquals(0, fallback.size());

        // Two more bytes make 12, over capacity, so the stream switches and the fallback receives
        // the 10 buffered bytes followed by these 2, in order.
        out.write(new byte[] {11, 12}, 0, 2);
        assertTrue(out.isFallback());
        assertArrayEquals(new byte[] {1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12}, fallback.toByteArray());

        PzOutputStream direct = new PzOutputStream(provider, 2); // nothing buffered before the switch
        direct.write(new byte[] {13, 14, 15});
        assertTrue(direct.isFallback());
    }

    @Test
    public void sentBodiesArriveWholeAndAreReportedToTheSession() throws Exception {
        ConfigManager.instance = null;
        ConfigManager.start(RuntimeEnvironment.getApplication(), "send", 1);
        final List<Integer> received = new ArrayList<>();
        // Port 0 lets the system pick a free port. The handler records each body's length and
        // answers with the three bytes of "ok!".
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            received.add(exchange.getRequestBody().readAllBytes().length);
            byte[] answer = "ok!".getBytes();
            exchange.sendResponseHeaders(200, answer.length);
            exchange.getResponseBody().write(answer);
            exchange.close();
        });
        server.start();
        try {
            String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/up";
            // A 16 byte body fits the sender's 64 byte capacity and a 100 byte body does not; both
            // must arrive whole.
            for (int size : new int[] {16, 100}) {
                assertEquals(200, sender(url, size).send());
            }
        } finally {
            server.stop(0);
        }
        assertEquals(List.of(16, 100), received);
        List<Session.Record> records = Session.get().getRecords();
        Session.Record last = records.get(records.size() - 1);
        assertTrue(last.url.endsWith("/up"));
        assertEquals(200, last.responseCode);
        // bytesRead counts the response body, the three bytes of "ok!", not the body that was
        // sent.
        assertEquals(3, last.bytesRead);
        assertFalse(last.endTime < last.startTime);

        assertThrows(ConnectException.class, sender(last.url, 16)::send); // the server has stopped
        records = Session.get().getRecords();
        // The failed send is still recorded, with the ordinal of kPZFailed as its status.
        assertEquals(Request.EndReason.kPZFailed.ordinal(), records.get(records.size() - 1).status);
    }

    private static RequestBodySender sender(String url, int size) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setRequestMethod("POST");
        RequestBodySender sender = new RequestBodySender(connection, 64);
        sender.getOutputStream().write(new byte[size]);
        return sender;
    }
}
