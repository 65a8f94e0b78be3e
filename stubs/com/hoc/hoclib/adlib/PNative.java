package com.hoc.hoclib.adlib;

import android.content.Context;

/** Stand-in for the native-ad SDK's loader (an ad SDK that can't be had): fetch answers at once with one ad. */
public class PNative {
    private HNativeListener listener;

    public PNative(Context context) {
    }

    public PNative setHTNativeListener(HNativeListener listener) {
        this.listener = listener;
        return this;
    }

    public PNative setADId(String adId) {
        return this;
    }

    public void fetch() {
        listener.onNativeAdIsReady(new NativeADDataInfo());
    }

    public void handleImp() {
    }
}
