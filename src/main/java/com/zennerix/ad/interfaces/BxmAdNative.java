/*
 * Declares the contract for loading, showing and resuming a video ad, and for logging into and
 * entering a game center. Each flow reports its results through its own nested listener interface.
 */
package com.zennerix.ad.interfaces;

import com.zennerix.ad.dialog.VideoDialog;
import com.zennerix.ad.manager.BxmGameRequest;
import com.zennerix.ad.manager.BxmRequest;

public interface BxmAdNative {
    void loadVideoAd(BxmRequest request, BxmVideoAdListener listener);
    void showAd();
    void continuePlay();
    void loginGameCenter(BxmGameRequest request, BxmGameListener listener);

    void entryGame();

    VideoDialog getVideo();

    void registerDownloadListener();

    /**
     * onRequestFailure carries a numeric code and a message. In BxmLoadAd, input-check failures
     * use 2001 and 2002.
     */
    interface BxmVideoAdListener {
        void onNoAd();
        void onVideoComplete();
        void onCacheVideo();
        void onRequestSuccess();
        void onRequestFailure(int code, String message);
    }

    interface BxmGameListener {
        void onRequestSuccess();
        void onRequestFailure(int code, String message);
    }
}
