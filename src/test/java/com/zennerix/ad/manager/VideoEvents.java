/*
 * Records video-ad listener calls into a list the test owns, each as a fixed string, so a test can
 * compare the whole sequence at once.
 */
package com.zennerix.ad.manager;

import com.zennerix.ad.interfaces.BxmAdNative;

import java.util.List;

/** Test helper: records each video callback (a failure as its code). */
class VideoEvents implements BxmAdNative.BxmVideoAdListener {
    private final List<Object> events;

    VideoEvents(List<Object> events) {
        this.events = events;
    }

    public void onNoAd() { events.add("noAd"); }
    public void onVideoComplete() { events.add("complete"); }
    public void onCacheVideo() { events.add("cache"); }
    public void onRequestSuccess() { events.add("success"); }
    /**
     * A failure stores only its Integer code and drops the message, so the list mixes strings and
     * numbers.
     */
    public void onRequestFailure(int code, String message) { events.add(code); }
}
