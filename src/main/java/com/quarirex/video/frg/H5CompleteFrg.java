/*
 * Shows an HTML end card after the video in a RenderHtmlWebView, under a toolbar whose navigation
 * steps back through page history and a close button that finishes the host activity. initViews
 * passes the item's getAppName value through AdHelper.replaceRandomPlaceholders, loads the result
 * as UTF-8 HTML and reports the ad as exposed. releaseViews reports it hidden, clears the
 * listeners and destroys the WebView. The host's back presses reach the page through
 * handleBackPress.
 */
package com.quarirex.video.frg;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ImageView;

import com.quarirex.video.R;
import com.quarirex.video.VideoSdk;
import com.quarirex.video.BackPressHandler;
import com.quarirex.video.model.VideoAd;
import com.quarirex.video.util.AdHelper;
import com.quarirex.video.widget.RenderHtmlWebView;

/**
 * 视频结束后的H5视图实现
 *
 */

public class H5CompleteFrg extends BaseCompleteFrg implements BackPressHandler {

  private RenderHtmlWebView webView;
  private ImageView closeButton;
  private Toolbar toolbar;

  /**
   * The item goes into a plain field through setVideoBean, not into the fragment's arguments.
   */
  public static H5CompleteFrg newInstance(VideoAd.VideoItem videoItem) {
    H5CompleteFrg fragment = new H5CompleteFrg();
    fragment.setVideoBean(videoItem);
    return fragment;
  }

  @Override
  protected int getLayoutId() {
    return R.layout.jlvideo_complete_h5;
  }

  @Override
  protected void initViews() {
    View view = getView();
    webView = view.findViewById(R.id.render_web_view);
    toolbar = view.findViewById(R.id.toolbar);
    closeButton = view.findViewById(R.id.iv_title_close);
    toolbar.setBackground(null);
    toolbar.setNavigationOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // handleBackPress steps the page back when it has history. The activity is only finished
        // when there was nothing to go back to.
        if (!handleBackPress() && getActivity() != null) {
          getActivity().finish();
        }
      }
    });
    closeButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        if (getActivity() != null) {
          getActivity().finish();
        }
      }
    });

    // The item is given to the web view before its markup is loaded.
    webView.setAdBean(videoBean);
    String html = AdHelper.replaceRandomPlaceholders(videoBean.getAppName());
    webView.loadData(html, "text/html;charset=UTF-8", "UTF-8");
    // Exposure is reported once per view creation, and releaseViews reports the matching hide.
    VideoSdk.getReporter().onAdExposed(videoBean);
  }

  @Override
  protected void releaseViews() {
    // The hide event is sent before teardown, pairing with the exposure in initViews.
    VideoSdk.getReporter().onAdHidden(videoBean);
    if (closeButton != null) {
      closeButton.setOnClickListener(null);
    }
    if (toolbar != null) {
      toolbar.setNavigationOnClickListener(null);
    }
    if (webView != null) {
      // The WebView is detached from its parent before destroy; its script and clients are turned
      // off and its history cleared, so later page events no longer reach the listeners set here.
      ViewParent parent = webView.getParent();
      if (parent != null) {
        ((ViewGroup) parent).removeView(webView);
      }
      webView.stopLoading();
      webView.getSettings().setJavaScriptEnabled(false);
      webView.setWebChromeClient(null);
      webView.setWebViewClient(null);
      webView.clearHistory();
      webView.clearView();
      webView.removeAllViews();
      webView.destroy();
    }
  }

  @Override
  public boolean handleBackPress() {
    // Returns true when the page went back one step, and false when there is no history, so the
    // caller can close instead.
    if (webView != null && webView.canGoBack()) {
      webView.goBack();
      // true 已经处理
      return true;
    } else {
      // false 为处理
      return false;
    }
  }
}
