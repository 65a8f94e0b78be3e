/*
 * Web view for an ad's end page that routes every link click to AdHelper.handleClick.
 */
package com.quarirex.video.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.quarirex.video.model.VideoAd;
import com.quarirex.video.util.AdHelper;

/** Shows the H5 end page of an ad; a click on any of its links is a click on the ad. */
public class RenderHtmlWebView extends WebView {

  private VideoAd.VideoItem adBean;

  public RenderHtmlWebView(Context context, AttributeSet attrs) {
    super(context, attrs);
    getSettings().setJavaScriptEnabled(true);
    setWebViewClient(new WebViewClient() {
      @Override
      public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // Returning true keeps the page from navigating. Until setAdBean is called the bean is
        // null and handleClick does nothing.
        AdHelper.handleClick(view, adBean);
        return true;
      }
    });
  }

  public void setAdBean(VideoAd.VideoItem adBean) {
    this.adBean = adBean;
  }
}
