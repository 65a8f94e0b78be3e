/*
 * Builds, once at class load, a semicolon-separated string of networking and image libraries found
 * on the classpath. Each probe is a Class.forName lookup that returns false when the class is
 * absent. Tokens are appended in a fixed order. The okhttp3 token is that library's own user agent
 * string, read by reflection. Example: okhttp3 and glide present gives "<okhttp3 agent>;glide".
 * Two unrelated static helpers are also exposed, for bit masks and permission checks.
 */
package com.evtenia.speed;

import android.content.Context;
import android.content.pm.PackageManager;

import java.lang.reflect.Method;

public class UserAgent {
    private static String userAgent;

    static {
        userAgent = "";
        if (hasOkHttp3()) {
            // If reflection fails, the okhttp3 token is "", which adds nothing; a following token
            // then starts without a separator.
            userAgent = appendToken(userAgent, getOkHttp3UserAgent());
        }
        if (hasOkHttp2()) {
            userAgent = appendToken(userAgent, "okhttp/2");
        }
        if (hasRetrofit1()) {
            userAgent = appendToken(userAgent, "retrofit/1");
        }
        if (hasRetrofit2()) {
            userAgent = appendToken(userAgent, "retrofit/2");
        }
        if (hasPicasso()) {
            userAgent = appendToken(userAgent, "picasso");
        }
        if (hasFresco()) {
            userAgent = appendToken(userAgent, "fresco");
        }
        if (hasGlide()) {
            userAgent = appendToken(userAgent, "glide");
        }
        if (hasNewRelic()) {
            userAgent = appendToken(userAgent, "newrelic");
        }
    }

    /**
     * Example: mask 0b0101 with pos 1 and true gives 0b0111 (7); mask 0b0101 with pos 0 and false
     * gives 0b0100 (4).
     */
    public static byte setBit(byte mask, int pos, boolean value) {
        return value ? (byte)(mask | (1 << pos)) : (byte)(mask & ~(1 << pos));
    }

    public static String getUserAgent() {
        return userAgent;
    }

    /**
     * A separator is added only when the string is already non-empty; a null source is returned
     * unchanged.
     */
    private static String appendToken(String source, String token) {
        if (source != null) {
            if (source.length() > 0) {
                source += ";";
            }
            source += token;
        }

        return source;
    }

    /**
     * Checks the permission for the calling process or this app, returning true only for
     * PERMISSION_GRANTED.
     */
    public static boolean hasPermission(Context context, String permission) {
        return context.checkCallingOrSelfPermission(permission) ==
                PackageManager.PERMISSION_GRANTED;
    }

    private static String getOkHttp3UserAgent() {
        String useragent = "";
        // The presence check keeps the reflective call to only when okhttp3 is found; any
        // reflection failure leaves the result "".
        if (hasOkHttp3()) {
            try {
                Class<?> clazz = Class.forName("okhttp3.internal.Version");
                Method method = clazz.getMethod("userAgent");
                // The method is static, so it is invoked with a null target.
                useragent = (String)method.invoke(null);
            } catch (Exception e) {

            }
        }
        return useragent;
    }

    private static boolean hasOkHttp2() {
        // ClassNotFoundException is an Exception, so an absent class gives false rather than
        // failing class initialization.
        try {
            Class.forName("com.squareup.okhttp.OkHttpClient");
            return true;
        } catch (Exception e) {
        }

        return false;
    }

    private static boolean hasOkHttp3() {
        try {
            Class.forName("okhttp3.OkHttpClient");
            return true;
        } catch (Exception e) {
        }

        return false;
    }

    private static boolean hasRetrofit1() {
        try {
            Class.forName("retrofit.RestAdapter");
            return true;
        } catch (Exception e) {
        }

        return false;
    }

    private static boolean hasRetrofit2() {
        try {
            Class.forName("retrofit2.Retrofit");
            return true;
        } catch (Exception e) {
        }

        return false;
    }

    private static boolean hasPicasso() {
        try {
            Class.forName("com.squareup.picasso.Picasso");
            return true;
        } catch (Exception e) {
        }

        return false;
    }

    private static boolean hasFresco() {
        try {
            Class.forName("com.facebook.drawee.backends.pipeline.Fresco");
            return true;
        } catch (Exception e) {
        }

        return false;
    }

    private static boolean hasGlide() {
        try {
            Class.forName("com.bumptech.glide.Glide");
            return true;
        } catch (Exception e) {
        }

        return false;
    }

    private static boolean hasNewRelic() {
        try {
            Class.forName("com.newrelic.agent.android.instrumentation.okhttp3.PrebufferedResponseBody");
            return true;
        } catch (Exception e) {
        }

        return false;
    }
}
