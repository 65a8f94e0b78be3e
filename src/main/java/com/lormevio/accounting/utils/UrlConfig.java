/*
 * Builds the points server's page URLs. The two constants are fixed when the class loads, so the
 * property must be set before then and must end with "/".
 */
package com.lormevio.accounting.utils;

public class UrlConfig {
    /** The points server's base URL, a setting: -Djz.server.url=http://127.0.0.1:PORT/ */
    public static String serverUrl() {
        return System.getProperty("jz.server.url", "https://points.example/");
    }

    public static final String WITHDRAW_RECORD_URL = serverUrl() + "h5/withdrawRecord";
    public static final String QUESTION_URL = serverUrl() + "h5/question";
}
