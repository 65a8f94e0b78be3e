package com.hoc.hoclib.adlib;

/** Stand-in for a native ad's data (an ad SDK that can't be had): its main image, a 1x1 PNG carried inline. */
public class NativeADDataInfo {
    public String getMainImg() {
        return "data:image/png;base64,"
                + "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mP8z8DwHwAFBQIAX8jx0gAAAABJRU5ErkJggg==";
    }
}
