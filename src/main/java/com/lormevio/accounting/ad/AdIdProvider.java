/*
 * getNativeAdId() and SUPPORTED_AD_IDS come from the one constant, so the screen always asks for a
 * position the SDK serves; the list is immutable.
 */
package com.lormevio.accounting.ad;

import java.util.Collections;
import java.util.List;

/** The native-ad position of the points screen and the positions the native-ad SDK serves. */
public class AdIdProvider {
    private static final String NATIVE_AD_ID = "jz_integral_native";

    public static final List<String> SUPPORTED_AD_IDS = Collections.singletonList(NATIVE_AD_ID);

    public static String getNativeAdId() {
        return NATIVE_AD_ID;
    }
}
