/*
 * Static logging gate over android.util.Log with one shared threshold; setLevel changes it for
 * every caller. Because checks compare ordinals, pzNOLOGS silences error and debug while info
 * still prints.
 */
package com.evtenia.speed;

import android.util.Log;

/**
 * info always logs. debug needs a level above pzlogINFO. error needs pzlogERROR or above.
 */
public class PzLog {

    private static LogLevel level = LogLevel.pzlogINFO;

    static public void setLevel(LogLevel newLevel) {
        level = newLevel;
    }

    public static void info(String tag, String message) {
        Log.i(tag, message);
    }

    public static void debugWithThrowable(String tag, String message, Throwable e) {
        // Levels above pzlogINFO, from pzlogDEBUG upward, enable debug output, including this
        // throwable variant.
        if (level.ordinal() > LogLevel.pzlogINFO.ordinal()) {
            Log.d(tag, message, e);
        }
    }

    public static void debug(String tag, String message) {
        if (level.ordinal() > LogLevel.pzlogINFO.ordinal()) {
            Log.d(tag, message);
        }
    }

    public static void error(String tag, String message) {
        if (level.ordinal() >= LogLevel.pzlogERROR.ordinal()) {
            Log.e(tag, message);
        }
    }
}
