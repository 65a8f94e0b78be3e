/*
 * Checks that PzWebViewClient fetches a page request itself only while a ConfigManager is started,
 * and returns null otherwise so the WebView loads the page on its own. File URLs are never
 * fetched. A local HTTP server echoes the request's X-Test header into a small page. This shows
 * that request headers are forwarded and that the Content-Type header is split into MIME type and
 * charset.
 */
package com.evtenia.speed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.net.Uri;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.util.Collections;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PzWebViewClientTest {

    /**
     * Builds a main-frame GET request carrying the header X-Test: 1, which the server writes back
     * into the page.
     */
    private static WebResourceRequest get(final String url) {
        return new WebResourceRequest() {
            public Uri getUrl() { return Uri.parse(url); }
            public boolean isForMainFrame() { return true; }
            public boolean isRedirect() { return false; }
            public boolean hasGesture() { return false; }
            public String getMethod() { return "GET"; }
            public Map<String, String> getRequestHeaders() { return Collections.singletonMap("X-Test", "1"); }
        };
    }

    @Test
    public void answersRequestsItselfOnlyWhileActive() throws Exception {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            byte[] page = ("<p>" + exchange.getRequestHeaders().getFirst("X-Test") + "</p>").getBytes();
            exchange.getResponseHeaders().add("Content-Type", "text/html; charset=ISO-8859-1");
            exchange.sendResponseHeaders(200, page.length);
            exchange.getResponseBody().write(page);
            exchange.close();
        });
        server.start();
        String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/page";
        PzWebViewClient client = new PzWebViewClient();
        try {
            ConfigManager.instance = null;
            // No manager is started at this point, so the client must pass the request through.
            assertNull(client.shouldInterceptRequest(null, get(url)));

            ConfigManager.start(RuntimeEnvironment.getApplication(), "web", 1);
            // Even while active, a file URL is left to the WebView.
            assertNull(client.shouldInterceptRequest(null, get("file:///android_asset/a.html")));
            WebResourceResponse response = client.shouldInterceptRequest(null, get(url));
            // "text/html; charset=ISO-8859-1" becomes MIME type text/html and encoding ISO-8859-1.
            assertEquals("text/html", response.getMimeType());
            assertEquals("ISO-8859-1", response.getEncoding());
            assertEquals("<p>1</p>", new String(response.getData().readAllBytes()));
        } finally {
            server.stop(0);
        }
    }
}
