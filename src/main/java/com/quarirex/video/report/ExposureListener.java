/*
 * Ad item shown or hidden hooks; Reporter forwards both and swallows exceptions.
 */
package com.quarirex.video.report;

import com.quarirex.video.model.VideoAd;

public interface ExposureListener {

  void onAdExposed(VideoAd.VideoItem item);

  void onAdHidden(VideoAd.VideoItem item);
}
