/*
 * Frame layout that switches its children to show a loading, error or content state.
 */
package com.quarirex.video.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.quarirex.video.R;

/**
 * Shows one of its children by status: the child jlvideo_loading at 1 (loading), jlvideo_error at
 * 2 (error, with its retry button), every other child at 4 (content).
 */
public class LoadingLayout extends FrameLayout {

  public LoadingLayout(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public void setStatus(int status) {
    for (int i = 0; i < getChildCount(); i++) {
      View child = getChildAt(i);
      // Each child is matched to the status it belongs to. For example, setStatus(4) hides the
      // loading and error children and shows all the others, while any status other than 1, 2 or 4
      // hides every child.
      int shownAt = child.getId() == R.id.jlvideo_loading ? 1 : child.getId() == R.id.jlvideo_error ? 2 : 4;
      child.setVisibility(shownAt == status ? VISIBLE : GONE);
    }
  }

  public void setOnClickListener(int id, OnClickListener listener) {
    // The id must name a view inside this layout, because findViewById returns null otherwise.
    findViewById(id).setOnClickListener(listener);
  }
}
