/*
 * Intercepts WebView resource loads on API 21 and later. When ConfigManager is active and accepts
 * the URL, it refetches the resource through HttpURLConnection and hands the response stream back
 * to the WebView. Returning null makes the WebView load the resource itself. That happens when the
 * manager is inactive, the URL is unsupported, or an IOException occurs.
 */
package com.evtenia.speed;

import android.annotation.TargetApi;
import android.graphics.Bitmap;
import android.os.Build;
import android.util.Log;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Locale;
import java.util.Map;

public class PzWebViewClient extends WebViewClient {
    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        Log.d("WebView", "onPageStarted");
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    @Override
    public WebResourceResponse shouldInterceptRequest(final WebView view, WebResourceRequest request) {
        try {
            if (ConfigManager.isActive() && ConfigManager.isUrlSupported(request.getUrl().toString())) {

                // Create new request with equal headers from request made by WebView.
                HttpURLConnection connection = (HttpURLConnection)(new URL(request.getUrl().toString()).openConnection());
                // Copies the WebView's method and every request header so the refetch matches the
                // original request.
                connection.setRequestMethod(request.getMethod());
                for (Map.Entry<String, String> entry : request.getRequestHeaders().entrySet()) {
                    connection.setRequestProperty(entry.getKey(), entry.getValue());
                }

                // Create WebResourceResponse from request's response.
                String mimeType = null;
                String encoding = "UTF-8";

                // Reading a header makes HttpURLConnection connect and send the request, so a
                // network failure surfaces here as IOException.
                String contentType = connection.getHeaderField("Content-Type");
                if (contentType != null) {
                    // Example: "text/html; charset=ISO-8859-1" gives mime "text/html" and encoding
                    // "ISO-8859-1". Without a charset the encoding stays "UTF-8", and a missing
                    // header leaves mime null.
                    String[] fields = contentType.split(";");
                    mimeType = fields[0];

                    for (String field : fields) {
                        String trimmed = field.trim();

                        if (trimmed.toLowerCase(Locale.ENGLISH).startsWith("charset=")) {
                            encoding = trimmed.substring("charset=".length());
                        }
                    }
                }

                return new WebResourceResponse(mimeType, encoding, connection.getInputStream());
            }
        }
        catch(IOException e) {}

        return null;
    }
}
