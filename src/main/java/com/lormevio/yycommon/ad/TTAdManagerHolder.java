/*
 * Creates one TTAdManager lazily on the first get() and returns that same instance on every later
 * call.
 */
package com.lormevio.yycommon.ad;

import com.bytedance.sdk.openadsdk.TTAdManager;

/** Holds the banner-ad SDK's one manager for the app. */
public class TTAdManagerHolder {
    private static TTAdManager manager;

    public static TTAdManager get() {
        if (manager == null) {
            manager = new TTAdManager();
        }
        return manager;
    }
}
