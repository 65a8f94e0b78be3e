package com.bytedance.sdk.openadsdk;

import java.util.ArrayList;
import java.util.List;

/** Stand-in for the banner-ad SDK's ad loader (an ad SDK that can't be had): it answers at once with the asked number of ads. */
public class TTAdNative {
    public interface NativeAdListener {
        void onError(int code, String message);

        void onNativeAdLoad(List<TTNativeAd> ads);
    }

    /**
     * Answers synchronously, never errs; the real SDK loads asynchronously.
     */
    public void loadNativeAd(AdSlot slot, NativeAdListener listener) {
        List<TTNativeAd> ads = new ArrayList<>();
        for (int i = 0; i < slot.adCount; i++) {
            ads.add(new TTNativeAd("ad " + slot.codeId + "-" + i));
        }
        listener.onNativeAdLoad(ads);
    }
}
