package com.hoc.hoclib.adlib;

/** Stand-in for the native-ad SDK's listener (an ad SDK that can't be had). */
public interface HNativeListener {
    void onNativeAdIsReady(NativeADDataInfo info);

    void onLoadNativeAdFail();
}
