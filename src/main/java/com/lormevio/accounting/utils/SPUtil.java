/*
 * Reads and writes strings in the private preferences file "jz". putString uses apply, so the new
 * value is readable at once while the disk write happens in the background.
 */
package com.lormevio.accounting.utils;

import android.content.Context;
import android.content.SharedPreferences;

/** The app's stored values; a missing string reads as "". */
public class SPUtil {
    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("jz", Context.MODE_PRIVATE);
    }

    public static String getString(Context context, String key) {
        return prefs(context).getString(key, "");
    }

    public static void putString(Context context, String key, String value) {
        prefs(context).edit().putString(key, value).apply();
    }
}
