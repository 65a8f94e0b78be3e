/*
 * Hosts a web page in a JlWebViewFragment under a toolbar with a title view and a close button.
 * onCreate checks the EXTRA_URL extra and finishes at once if it is empty or not a web URL. It
 * then copies the URL, title, decode flag and optional video item into the fragment's arguments
 * and places the fragment in the content frame. When a video item is present it is reported as
 * exposed on create and as hidden on destroy. Titles set on the activity go to the custom title
 * view when the layout has one.
 */
package com.quarirex.video.web;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.quarirex.video.R;
import com.quarirex.video.VideoSdk;
import com.quarirex.video.model.VideoAd;
import com.quarirex.video.util.ActivityUtils;

public class JlWebViewActivity extends AppCompatActivity {

  private ImageView closeButton;
  private Toolbar toolbar;
  private TextView titleView;

  private String url;

  private VideoAd.VideoItem videoBean;

  @Override
  public void onBackPressed() {
    // The default back handling, which closes the activity, runs only when ActivityUtils reports
    // that the press was not handled.
    if (!ActivityUtils.handleBackPressed(this)) {
      super.onBackPressed();
    }
  }

  @Override
  protected void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.jlvideo_activity_webview);
    bindViews();
    // Clears the title until the fragment sets one from its arguments or from the page.
    setTitle(null);

    url = getIntent().getStringExtra("EXTRA_URL");
    // An invalid URL finishes the activity before any listener or fragment is set up.
    if (TextUtils.isEmpty(url) || !Patterns.WEB_URL.matcher(url)
        .matches()) {
      finish();
      return;
    }
    toolbar.setNavigationOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // Navigation goes through onBackPressed, so the page steps back before the activity
        // closes.
        onBackPressed();
      }
    });
    closeButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        finish();
      }
    });

    // 获取广告参数，并显示相应Fragment
    String title = getIntent().getStringExtra("EXTRA_TITLE");
    boolean needDecode = getIntent().getBooleanExtra("EXTRA_NEED_DECODE", false);
    // The video item is optional; without it no exposure or hide event is reported.
    videoBean = (VideoAd.VideoItem) getIntent().getSerializableExtra("video_bean");
    if (videoBean != null) {
      VideoSdk.getReporter().onAdExposed(videoBean);
    }

    // The fragment reads the extras under the same keys.
    Bundle args = new Bundle();
    args.putString("EXTRA_URL", url);
    args.putString("EXTRA_TITLE", title);
    args.putBoolean("EXTRA_NEED_DECODE", needDecode);
    args.putSerializable("video_bean", videoBean);
    JlWebViewFragment webViewFragment = new JlWebViewFragment();
    webViewFragment.setArguments(args);
    // No back stack entry is added, so a back press with no page history leaves the activity
    // rather than removing the fragment.
    showFragment(webViewFragment, false);
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    if (videoBean != null) {
      VideoSdk.getReporter().onAdHidden(videoBean);
    }
    if (closeButton != null) {
      closeButton.setOnClickListener(null);
    }
  }

  @Override
  public void setTitle(int titleId) {
    super.setTitle(titleId);
    if (toolbar != null) {
      if (titleView != null) {
        // With a custom title view the toolbar's own title is blanked so the text is not shown
        // twice.
        toolbar.setTitle("");
        titleView.setText(titleId);
      } else {
        toolbar.setTitle(titleId);
      }
    }
  }

  @Override
  public void setTitle(CharSequence title) {
    super.setTitle(title);
    if (toolbar != null) {
      if (titleView != null) {
        toolbar.setTitle("");
        titleView.setText(title);
      } else {
        toolbar.setTitle(title);
      }
    }
  }

  private void bindViews() {
    closeButton = findViewById(R.id.iv_title_close);
    toolbar = findViewById(R.id.toolbar);
    titleView = findViewById(R.id.title_text);
  }

  private int showFragment(JlWebViewFragment fragment, boolean addToStack) {
    String tag = fragment.getClass().getSimpleName();
    FragmentTransaction trans = getSupportFragmentManager().beginTransaction()
        .replace(R.id.fl_content, fragment, tag);

    if (addToStack) {
      trans.addToBackStack(tag);
    }
    // commitAllowingStateLoss commits even after state has been saved, and the change is then lost
    // on restore. The return is the back stack entry id, or negative when nothing was added to the
    // stack.
    return trans.commitAllowingStateLoss();
  }
}
