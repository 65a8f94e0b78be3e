/*
 * Logs user actions under the "Statistics" tag, with the event id and the label joined by a space.
 */
package com.lormevio.accounting.utils;

import android.content.Context;
import android.util.Log;

public class StatisticsUtil {
    /** Records a user action: its event id and label go to the log. */
    public static void onEvent(Context context, String eventId, String label) {
        Log.i("Statistics", eventId + " " + label);
    }
}
