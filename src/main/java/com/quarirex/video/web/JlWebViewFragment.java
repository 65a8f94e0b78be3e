/*
 * Loads one URL into a SimpleWebView and drives the chrome around it: a progress bar, a reload
 * panel shown when the main page fails, and the host activity's title. onViewCreated reads the
 * URL, title, decode flag and optional video item from the arguments, and finishes the activity if
 * the URL is missing or invalid. It then installs a ChromeClient and a PageClient and starts the
 * load. Both clients post progress messages to ProgressHandler, which animates the bar and hides
 * it when the page finishes. PageClient also hands non-http(s) links and .apk paths to other apps,
 * and it reports a landing page event once, after the first load that ends without error, when the
 * item has a package name.
 */
package com.quarirex.video.web;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.annotation.TargetApi;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.ZoomButtonsController;

import com.quarirex.video.R;
import com.quarirex.video.VideoSdk;
import com.quarirex.video.BackPressHandler;
import com.quarirex.video.config.AppConstants;
import com.quarirex.video.model.VideoAd;
import com.quarirex.video.util.NetworkUtil;
import com.quarirex.video.util.ToastUtil;
import com.quarirex.video.widget.SimpleWebView;

import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.net.URLDecoder;

/**
 * Fragment that shows a web page in a WebView
 *
 */

public class JlWebViewFragment extends Fragment implements BackPressHandler {

  /**
   * Message codes for ProgressHandler: START animates the bar to arg1 over arg2 ms, and FINISH
   * resets the bar and hides it.
   */
  private static final int MSG_PROGRESS_START = 0;
  private static final int MSG_PROGRESS_FINISH = 1;

  private SimpleWebView webView;
  private String url;
  private String title;
  private ProgressBar progressBar;
  private FrameLayout reloadLayout;
  private ProgressHandler progressHandler;
  private boolean progressDone;
  private boolean needDecode;
  private VideoAd.VideoItem videoBean;
  /**
   * Stays true until the landing page event is sent. It is set only when the item has a package
   * name, so items without one never report.
   */
  private volatile boolean reportPending;

  @Nullable
  @Override
  public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                           @Nullable Bundle savedInstanceState) {
    return inflater.inflate(R.layout.jlvideo_frg_webview, container, false);
  }

  @Override
  public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    Bundle bundle = getArguments();
    // Without arguments there is no URL, so the host activity is closed.
    if (bundle == null) {
      getActivity().finish();
      return;
    }
    String url = bundle.getString("EXTRA_URL");
    // This check reads the URL from the fragment's own arguments and runs before any decoding, so
    // needDecode only affects the URL passed to loadUrl.
    if (TextUtils.isEmpty(url) || !Patterns.WEB_URL.matcher(url)
        .matches()) {
      getActivity().finish();
      return;
    }
    webView = view.findViewById(R.id.web_view);
    progressBar = view.findViewById(R.id.progress_bar);
    reloadLayout = view.findViewById(R.id.fl_reload);

    videoBean = (VideoAd.VideoItem) bundle.getSerializable("video_bean");
    if (videoBean != null) {
      reportPending = !TextUtils.isEmpty(videoBean.getPackageName());
    }
    reloadLayout.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        if (NetworkUtil.isNetworkConnected()) {
          reload();
        } else {
          ToastUtil.showToast(R.string.jl_video_net_error);
        }
      }
    });

    // The handler must exist before the clients are installed, because both read
    // progressHandler.progressValue.
    progressHandler = new ProgressHandler();
    title = bundle.getString("EXTRA_TITLE");
    needDecode = bundle.getBoolean("EXTRA_NEED_DECODE");

    // setUrl depends on needDecode, which is why that flag is read just before.
    setUrl(url);
    updateTitle(title);
    webView.setWebChromeClient(createChromeClient());
    webView.setWebViewClient(createWebViewClient());
    webView.requestFocus(View.FOCUS_DOWN);

    // Zoom controls are hidden before the first load.
    hideZoomControls(webView);
    webView.loadUrl(this.url);
  }

  @Override
  public void onDestroyView() {
    // Pending progress messages are dropped so ProgressHandler does not touch the bar after the
    // view is gone. The WebView then gets the same teardown as the H5 end card.
    super.onDestroyView();
    if (reloadLayout != null) {
      reloadLayout.setOnClickListener(null);
    }
    if (progressHandler != null) {
      progressHandler.removeCallbacksAndMessages(null);
    }
    if (webView != null) {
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
    if (webView != null && webView.canGoBack()) {
      webView.goBack();
      // true 已经处理
      return true;
    } else {
      // false 为处理
      return false;
    }
  }

  /**
   * Overridable factories for the two clients. ChromeClient holds the fragment weakly, while
   * PageClient is an inner class that refers to it directly.
   */
  protected WebChromeClient createChromeClient() {
    return new ChromeClient(this);
  }

  protected WebViewClient createWebViewClient() {
    return new PageClient();
  }

  /**
   * hide webview zoom controls
   */
  public static void hideZoomControls(WebView webview) {
    // Turns off the zoom buttons through the public setting, then uses reflection to put in a
    // ZoomButtonsController with hidden controls. Where the private field is missing or blocked,
    // the exception is logged and only the setting applies.
    webview.getSettings()
        .setDisplayZoomControls(false);
    try {
      Field zoomControllerField = WebView.class.getDeclaredField("mZoomButtonsController");
      zoomControllerField.setAccessible(true);
      ZoomButtonsController zoomButtonsController = new ZoomButtonsController(webview);
      zoomButtonsController.getZoomControls().setVisibility(View.GONE);
      try {
        zoomControllerField.set(webview, zoomButtonsController);
      } catch (IllegalArgumentException | IllegalAccessException e) {
        Log.e("web", e.getMessage());
      }
    } catch (SecurityException | NoSuchFieldException e) {
      Log.e("web", e.getMessage());
    }
  }

  /**
   * URL-decode the url (utf-8) when needed
   */
  private void setUrl(String url) {
    if (needDecode) {
      try {
        url = URLDecoder.decode(url, "utf-8");
      } catch (UnsupportedEncodingException ignored) {
      }
      this.url = url;
    } else {
      this.url = url;
    }
  }

  private void updateTitle(String title) {
    // A title can arrive from the page after the fragment is detached, so a missing activity is
    // skipped.
    if (getActivity() != null) {
      getActivity().setTitle(title);
    }
  }

  private void reload() {
    webView.reload();
  }

  private void sendProgressMessage(int what, int progress, int duration) {
    // Posting through the handler runs progress updates on its looper, the thread that created it
    // in onViewCreated.
    Message message = new Message();
    message.what = what;
    message.arg1 = progress;
    message.arg2 = duration;
    progressHandler.sendMessage(message);
  }

  /**
   * progressValue holds the last target sent with START. The clients compare against it so the bar
   * only moves forward, and FINISH resets it to 0 so the next page start begins a new run.
   */
  private class ProgressHandler extends Handler {

    private int progressValue;
    private int animDuration;
    private ObjectAnimator progressAnimator;

    @Override
    public void handleMessage(Message msg) {
      if (progressBar == null) {
        return;
      }
      switch (msg.what) {
        case MSG_PROGRESS_START:
          progressDone = false;
          progressValue = msg.arg1;
          animDuration = msg.arg2;
          progressBar.setVisibility(View.VISIBLE);
          // Cancelling the running animation first keeps two animators from writing the bar at
          // once.
          if (progressAnimator != null && progressAnimator.isRunning()) {
            progressAnimator.cancel();
          }
          progressAnimator =
              ObjectAnimator.ofInt(progressBar, "progress", progressValue);
          progressAnimator.setDuration(animDuration);
          progressAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
              // When an animation ends with the bar at the maximum, FINISH is scheduled 500 ms
              // later, so the full bar stays visible briefly.
              if (progressBar != null && progressBar.getProgress() == AppConstants.MAX_PROGRESS) {
                sendEmptyMessageDelayed(MSG_PROGRESS_FINISH, 500);
              }
            }
          });
          progressAnimator.start();
          break;
        case MSG_PROGRESS_FINISH:
          progressValue = 0;
          animDuration = 0;
          progressBar.setProgress(0);
          progressBar.setVisibility(View.GONE);
          if (progressAnimator != null && progressAnimator.isRunning()) {
            progressAnimator.cancel();
          }
          // A zero-length animator to 0 replaces the old one, and because it is never started the
          // next running check finds nothing.
          progressAnimator = ObjectAnimator.ofInt(progressBar, "progress", 0);
          progressAnimator.setDuration(0);
          progressAnimator.removeAllListeners();
          progressDone = true;
          break;
      }
    }
  }

  public static class ChromeClient extends WebChromeClient {

    private WeakReference<JlWebViewFragment> fragmentRef;

    public ChromeClient(JlWebViewFragment fragment) {
      fragmentRef = new WeakReference<>(fragment);
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
      super.onProgressChanged(view, newProgress);
      JlWebViewFragment fragment = fragmentRef.get();
      // Only forward progress is sent, and each step animates over 100 ms. Example: with
      // progressValue at 20 after page start, a report of 15 is dropped, while 60 animates the bar
      // from its current value to 60.
      if (fragment != null && newProgress > fragment.progressHandler.progressValue) {
        fragment.sendProgressMessage(MSG_PROGRESS_START, newProgress, 100);
      }
    }

    @Override
    public void onReceivedTitle(WebView view, String title) {
      super.onReceivedTitle(view, title);
      JlWebViewFragment fragment = fragmentRef.get();
      if (fragment != null) {
        // The page's own title replaces the one passed in the arguments.
        fragment.updateTitle(view.getTitle());
      }
    }

    @Override
    public void onShowCustomView(View view, CustomViewCallback callback) {
      // Don't support video html5 play now.
      callback.onCustomViewHidden();
    }

    @Override
    public void onHideCustomView() {

    }
  }

  protected class PageClient extends WebViewClient {

    /**
     * Set by either onReceivedError overload and cleared at each page start. onPageFinished reads
     * it to choose between showing the page and showing the reload panel.
     */
    private volatile boolean hasError;

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
      super.onPageStarted(view, url, favicon);
      // The 20% start step is sent only when no run is in progress, so a redirect during a load
      // does not pull the bar back.
      if (progressHandler.progressValue == 0) {
        sendProgressMessage(MSG_PROGRESS_START, 20, 500);
      }
      hasError = false;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
      super.onPageFinished(view, url);
      // Image loading is switched on once the page has finished, in case it was off during the
      // load.
      if (!view.getSettings()
          .getLoadsImagesAutomatically()) {
        view.getSettings()
            .setLoadsImagesAutomatically(true);
      }
      // FINISH is sent right away, hiding the bar even if its animation has not reached the
      // maximum. FINISH does not read arg1 or arg2.
      sendProgressMessage(MSG_PROGRESS_FINISH, AppConstants.MAX_PROGRESS, 0);

      reloadLayout.setVisibility(hasError ? View.VISIBLE : View.GONE);
      webView.setVisibility(hasError ? View.GONE : View.VISIBLE);

      // report landing page view event only when success
      if (!hasError && reportPending && videoBean != null && isAdded()) {
        reportPending = false;
        VideoSdk.getReporter().onLandingPageShow(videoBean);
      }
    }

    @Override
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
      super.onReceivedError(view, request, error);
      // Only main-frame failures blank the page and show the reload panel; a failing image or
      // script leaves the page as it is.
      if (request.isForMainFrame()) {
        clearPageContent();
        hasError = true;
      }
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description,
                                String failingUrl) {
      // This older callback has no frame information, so every error it reports counts as a page
      // failure.
      super.onReceivedError(view, errorCode, description, failingUrl);
      clearPageContent();
      hasError = true;
    }

    @Override
    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
      // 证书校验失败时不继续加载
      handler.cancel();
    }

    @Override
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public boolean shouldOverrideUrlLoading(WebView webView, WebResourceRequest request) {
      Uri uri = request.getUrl();
      // External targets open through an ACTION_VIEW intent, and returning true keeps the WebView
      // from loading them itself.
      if (isExternalUrl(uri)) {
        openExternal(uri);
        return true;
      }
      return super.shouldOverrideUrlLoading(webView, request);
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
      Uri uri = Uri.parse(url);
      if (isExternalUrl(uri)) {
        openExternal(uri);
        return true;
      }
      return super.shouldOverrideUrlLoading(view, url);
    }

    private void openExternal(Uri uri) {
      Intent intent = new Intent(Intent.ACTION_VIEW);
      intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
      intent.setData(uri);
      // When no app can open the URI, the exception is logged and the web view stays on the
      // current page.
      try {
        startActivity(intent);
      } catch (Exception e) {
        Log.e("web", "start intent fail, " + e.getMessage());
      }
    }

    private boolean isExternalUrl(Uri uri) {
      String path = uri.getPath();
      if (path != null && path
          .endsWith(".apk")) {
        return true;
      }
      String scheme = uri.getScheme();
      return !TextUtils.equals("http", scheme)
          && !TextUtils.equals("https", scheme);
    }

    private void clearPageContent() {
      if (webView != null) {
        // Empties the document body so the failed page's content is not left behind the reload
        // panel.
        webView.loadScript("javascript:document.body.innerHTML=''");
      }
    }
  }
}
