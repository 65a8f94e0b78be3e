/*
 * Routes the activity's back press to its visible fragments.
 */
package com.quarirex.video.util;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import com.quarirex.video.BackPressHandler;

public final class ActivityUtils {

  /** Asks the shown fragment that is a BackPressHandler whether it handled the back press. */
  public static boolean handleBackPressed(FragmentActivity activity) {
    for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
      if (fragment instanceof BackPressHandler && fragment.isVisible()) {
        // Only the first visible handler in the fragment manager's order is asked. Its answer is
        // final even when false, and child fragments are not searched.
        return ((BackPressHandler) fragment).handleBackPress();
      }
    }
    return false;
  }
}
