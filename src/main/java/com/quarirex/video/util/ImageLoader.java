/*
 * Loads an image URL into a view with Glide, tying the request to that view's lifecycle.
 */
package com.quarirex.video.util;

import android.widget.ImageView;

import com.bumptech.glide.Glide;

public final class ImageLoader {

  public static void load(String url, ImageView view) {
    Glide.with(view).load(url).into(view);
  }
}
