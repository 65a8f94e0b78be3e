/*
 * Collects the device parameters sent at init and supplies a stable user id.
 */
package com.zennerix.ad.utils;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class DeviceInfo {

    /**
     * The device parameters that init reports with the app key.
     */
    public static Map<String, String> getInitParams(Context context, String appKey) {
        // A new map is built on each call, so callers may add or change entries freely.
        Map<String, String> params = new HashMap<>();
        params.put("appKey", appKey);
        params.put("userId", getUserId(context));
        params.put("packageName", context.getPackageName());
        params.put("brand", Build.BRAND);
        params.put("model", Build.MODEL);
        params.put("osVersion", Build.VERSION.RELEASE);
        return params;
    }

    /**
     * ANDROID_ID, or an id made once and stored where the device has none; works before init.
     */
    public static String getUserId(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        if (TextUtils.isEmpty(id)) {
            // init runs first because get and put use the store, and it is called on every lookup
            // that finds no ANDROID_ID.
            ErrorReporter.init(context);
            id = ErrorReporter.get("bxm_user_id");
            // A random UUID is made only when neither the system nor the store has an id; later
            // calls then read the stored one.
            if (TextUtils.isEmpty(id)) {
                id = UUID.randomUUID().toString();
                ErrorReporter.put("bxm_user_id", id);
            }
        }
        return id;
    }
}
