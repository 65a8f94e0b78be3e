/*
 * Opens a game URL in a full-screen WebView with JavaScript on. start() packs the position id, URL
 * and activity id into the launching intent.
 */
package com.zennerix.ad.h5;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * The game page of a game-center login, in a WebView.
 */
public class BxmActiveAdActivity extends Activity {

    public static void start(Activity activity, String positionId, String url, String activityId) {
        activity.startActivity(new Intent(activity, BxmActiveAdActivity.class)
                .putExtra("positionId", positionId)
                .putExtra("url", url)
                .putExtra("activityId", activityId));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WebView webView = new WebView(this);
        webView.getSettings().setJavaScriptEnabled(true);
        // A plain WebViewClient keeps link navigation inside this WebView instead of handing it to
        // a browser.
        webView.setWebViewClient(new WebViewClient());
        setContentView(webView);
        webView.loadUrl(getIntent().getStringExtra("url"));
    }
}
