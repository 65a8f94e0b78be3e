/*
 * Checks the user agent built from the libraries on the test class path, and how each PzLog level
 * gates info, debug and error output, read back through Robolectric's ShadowLog.
 */
package com.evtenia.speed;

import static org.junit.Assert.assertEquals;

import android.util.Log;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class UserAgentTest {

    @Test
    public void listsTheLibrariesOnTheClassPath() {
        assertEquals("okhttp/3.14.9;retrofit/2;glide", UserAgent.getUserAgent());
    }

    @Test
    public void logLevelsGateDebugAndError() {
        // Info is written at every level, even pzNOLOGS. Error is written from pzlogERROR up, and
        // debug only at pzlogDEBUG.
        int[][] expected = {{Log.INFO}, {Log.INFO, Log.ERROR}, {Log.INFO, Log.ERROR}, {Log.INFO, Log.DEBUG, Log.ERROR}};
        LogLevel[] levels = {LogLevel.pzNOLOGS, LogLevel.pzlogERROR, LogLevel.pzlogINFO, LogLevel.pzlogDEBUG};
        try {
            for (int i = 0; i < levels.length; i++) {
                ShadowLog.clear();
                PzLog.setLevel(levels[i]);
                PzLog.info("t", "i");
                PzLog.debug("t", "d");
                PzLog.error("t", "e");
                int[] types = ShadowLog.getLogsForTag("t").stream().mapToInt(l -> l.type).toArray();
                assertEquals(levels[i].name(), java.util.Arrays.toString(expected[i]), java.util.Arrays.toString(types));
            }
        } finally {
            // Restores pzlogINFO so the static level does not carry over into other tests.
            PzLog.setLevel(LogLevel.pzlogINFO);
        }
    }
}
