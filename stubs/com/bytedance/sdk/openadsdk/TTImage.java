package com.bytedance.sdk.openadsdk;

/** Stand-in for a banner ad's image (an ad SDK that can't be had): a 1x1 PNG carried inline. */
public class TTImage {
    private static final String PNG = "data:image/png;base64,"
            + "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mP8z8DwHwAFBQIAX8jx0gAAAABJRU5ErkJggg==";

    public String getImageUrl() {
        return PNG;
    }

    public boolean isValid() {
        return true;
    }
}
