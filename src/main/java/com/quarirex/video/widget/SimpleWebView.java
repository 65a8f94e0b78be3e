/*
 * Web view for landing pages, with JavaScript and DOM storage turned on.
 */
package com.quarirex.video.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/** A WebView with JavaScript on, for landing pages. */
public class SimpleWebView extends WebView {

  public SimpleWebView(Context context, AttributeSet attrs) {
    super(context, attrs);
    getSettings().setJavaScriptEnabled(true);
    getSettings().setDomStorageEnabled(true);
  }

  /** Runs a "javascript:" URL in the page shown. */
  public void loadScript(String script) {
    // The script must carry the "javascript:" prefix; without it, loadUrl treats the text as a
    // page address.
    loadUrl(script);
  }
}
