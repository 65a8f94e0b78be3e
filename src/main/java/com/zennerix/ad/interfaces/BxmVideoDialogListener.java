/*
 * Has the same five callbacks as BxmAdNative.BxmVideoAdListener. BxmLoadAd hands one to
 * VideoDialog and relays each call.
 */
package com.zennerix.ad.interfaces;

public interface BxmVideoDialogListener {
        void onNoAd();
        void onVideoComplete();
        void onCacheVideo();
        void onRequestSuccess();
        void onRequestFailure(int code, String message);
    }
