package com.bytedance.sdk.openadsdk;

import android.content.Context;

/** Stand-in for the banner-ad SDK's manager (an ad SDK that can't be had): it hands out ad loaders and needs no permission. */
public class TTAdManager {
    public TTAdNative createAdNative(Context context) {
        return new TTAdNative();
    }

    /**
     * Empty here; the real SDK requests permissions.
     */
    public void requestPermissionIfNecessary(Context context) {
    }
}
