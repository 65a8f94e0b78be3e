/*
 * Shows a native end card after the video: cover and icon images, a title, a text line and an
 * action button that triggers the ad click. initViews fills the widgets from the video item,
 * skipping any view the layout lacks, and takes the button's first state from AdHelper.
 * handleIntent then relabels the button and turns it on or off as download intents arrive.
 */
package com.quarirex.video.frg;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.quarirex.video.R;
import com.quarirex.video.model.VideoAd;
import com.quarirex.video.util.AdHelper;
import com.quarirex.video.util.ImageLoader;

/**
 * 视频结束后的视图实现
 *
 */

public class NativeCompleteFrg extends BaseCompleteFrg {

  private ImageView coverImage;
  private ImageView iconImage;
  private TextView titleView;
  private TextView descView;
  private Button actionButton;

  public static NativeCompleteFrg newInstance(VideoAd.VideoItem videoItem) {
    NativeCompleteFrg fragment = new NativeCompleteFrg();
    fragment.setVideoBean(videoItem);
    return fragment;
  }

  @Override
  public void handleIntent(Intent intent) {
    super.handleIntent(intent);

    // A switch on a String calls hashCode, so an intent whose getAction() is null throws here;
    // only intents that carry an action may be passed in.
    switch (intent.getAction()) {
      // Starting a download disables the button. Completion and failure turn it back on with their
      // own labels.
      case "ACTION_DOWNLOAD_START":
        AdHelper.setText(actionButton, R.string.jl_video_op_download_start);
        AdHelper.setEnabled(actionButton, false);
        break;
      case "ACTION_DOWNLOAD_COMPLETED":
        AdHelper.setText(actionButton, R.string.jl_video_op_download_complete);
        AdHelper.setEnabled(actionButton, true);
        break;
      // Progress updates leave the button unchanged.
      case "ACTION_PROGRESS_UPDATE":
        break;
      case "ACTION_DOWNLOAD_FAIL":
        AdHelper.setText(actionButton, R.string.jl_video_op_download);
        AdHelper.setEnabled(actionButton, true);
        break;
    }
  }

  @Override
  protected int getLayoutId() {
    return R.layout.jlvideo_complete_native;
  }

  @Override
  protected void initViews() {
    View view = getView();
    coverImage = view.findViewById(R.id.iv_jl_end_image);
    iconImage = view.findViewById(R.id.iv_jl_end_icon);
    titleView = view.findViewById(R.id.tv_jl_end_title);
    descView = view.findViewById(R.id.tv_jl_end_desc);
    actionButton = view.findViewById(R.id.btn_end_op);

    if (titleView != null) {
      titleView.setText(videoBean.getTitle());
    }

    if (descView != null) {
      // The description slot shows the item's landing page URL.
      descView.setText(videoBean.getLandingPageUrl());
    }

    if (actionButton != null) {
      actionButton.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          AdHelper.handleClick(v, videoBean);
        }
      });
      // AdHelper.updateDownloadButton gives the button its starting state; later download intents
      // change it through handleIntent.
      AdHelper.updateDownloadButton(videoBean, actionButton);
    }

    // The icon and the cover both load the cover URL, and an empty URL leaves both images unset.
    if (iconImage != null && !TextUtils.isEmpty(videoBean.getCoverUrl())) {
      ImageLoader.load(videoBean.getCoverUrl(), iconImage);
    }

    if (coverImage != null && !TextUtils.isEmpty(videoBean.getCoverUrl())) {
      ImageLoader.load(videoBean.getCoverUrl(), coverImage);
    }
  }

  @Override
  protected void releaseViews() {
    // Only the click listener is cleared; the image and text views need no release here.
    if (actionButton != null) {
      actionButton.setOnClickListener(null);
    }
  }
}
