/*
 * Keeps string values in one private SharedPreferences file named bxm_sdk. init must run before
 * get or put, because both use the static preferences field, and get returns an empty string for a
 * missing key.
 */
package com.zennerix.ad.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The SDK's stored values (the server's dispose config, the pending error log).
 */
public class ErrorReporter {
    private static SharedPreferences preferences;

    public static void init(Context context) {
        preferences = context.getApplicationContext().getSharedPreferences("bxm_sdk", Context.MODE_PRIVATE);
    }

    public static String get(String key) {
        return preferences.getString(key, "");
    }

    public static void put(String key, String value) {
        // commit: a crash handler writes here just before the process ends
        preferences.edit().putString(key, value).commit();
    }
}
