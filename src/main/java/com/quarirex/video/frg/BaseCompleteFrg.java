/*
 * Base fragment for the view shown after a video ends: each subclass supplies a layout id, sets up
 * its widgets once the view exists and releases them when the view is torn down. The video item is
 * set through setVideoBean before the fragment is shown, and any Cancellable held in presenter is
 * cancelled when the fragment is destroyed.
 */
package com.quarirex.video.frg;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import common.async.task.Cancellable;

import com.quarirex.video.model.VideoAd;

/**
 * 视频播放结束后的视图Fragment的基类
 *
 */

public abstract class BaseCompleteFrg extends Fragment {

  protected Cancellable presenter;
  protected VideoAd.VideoItem videoBean;

  public void setVideoBean(VideoAd.VideoItem videoBean) {
    this.videoBean = videoBean;
  }

  @Nullable
  @Override
  public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                           @Nullable Bundle savedInstanceState) {
    // A layout id of 0 means the subclass has no layout, so the default Fragment view, which is
    // null, is returned instead.
    if (getLayoutId() != 0) {
      return inflater.inflate(getLayoutId(), container, false);
    } else {
      return super.onCreateView(inflater, container, savedInstanceState);
    }
  }

  @Override
  public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    // initViews runs after inflation, so getView() already returns the inflated layout inside
    // subclass implementations.
    initViews();
  }

  @Override
  public void onDestroyView() {
    // releaseViews runs before super so subclasses can still use their view fields while clearing
    // them.
    releaseViews();
    super.onDestroyView();
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    if (presenter != null) {
      presenter.cancel();
    }
  }

  /**
   * 添加后处理Intent
   */
  public void handleIntent(Intent intent) {

  }

  /**
   * 获取布局文件
   */
  protected abstract int getLayoutId();

  /**
   * 界面初始化
   */
  protected abstract void initViews();

  /**
   * 资源释放
   */
  protected abstract void releaseViews();
}
