package com.bytedance.sdk.openadsdk;

import android.view.View;
import android.view.ViewGroup;

import java.util.Collections;
import java.util.List;

/** Stand-in for one banner ad of the ad SDK (which can't be had): a title, one inline image, show and click callbacks. */
public class TTNativeAd {
    public interface AdInteractionListener {
        void onAdClicked(View view, TTNativeAd ad);

        void onAdCreativeClick(View view, TTNativeAd ad);

        void onAdShow(TTNativeAd ad);
    }

    private final String title;

    TTNativeAd(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }

    public List<TTImage> getImageList() {
        return Collections.singletonList(new TTImage());
    }

    /**
     * Ignores creativeViews and calls onAdShow at once; the real SDK reports a show when
     * displayed.
     */
    public void registerViewForInteraction(ViewGroup container, List<View> clickViews, List<View> creativeViews,
                                           View dislikeView, final AdInteractionListener listener) {
        for (View view : clickViews) {
            view.setOnClickListener(v -> listener.onAdClicked(v, this));
        }
        listener.onAdShow(this);
    }
}
