package com.youyu.yyad;

/** Stand-in for the ad SDK's manager (an ad SDK that can't be had): it hands out a fixed auth token. */
public class AdManager {
    public static String getAuth() {
        return "yyad-auth";
    }
}
