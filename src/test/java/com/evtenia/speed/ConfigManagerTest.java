/*
 * Tests how a pushed network config of four parameters reaches the live HTTP settings and
 * SharedPreferences. ConfigManager.start sets up the static instance for a prefix and version. A
 * Session receives configs through pushConfig, and an attached OkHttpConfigurator applies accepted
 * values to its client. Values are stored in the netcfg preferences under keys made of prefix,
 * version and parameter index joined by semicolons.
 */
package com.evtenia.speed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.SharedPreferences;
import android.net.http.HttpResponseCache;

import org.robolectric.RuntimeEnvironment;

import com.evtenia.okhttp3.OkHttpConfigurator;

import java.util.EnumMap;
import java.util.Map;

import okhttp3.OkHttpClient;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ConfigManagerTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void reset() {
        // Clears the static instance so that each test's start call sets up its own prefix and
        // version.
        ConfigManager.instance = null;
    }

    /**
     * Builds a config in ConfigParam order. Preference keys and putParam use the same indexes:
     * concurrency is 0 and connect timeout is 3, as the "myapp;1;0" and "myapp;1;3" checks show.
     */
    private static Map<ConfigParam, Integer> values(int concurrency, int cache, int read, int connect) {
        Map<ConfigParam, Integer> values = new EnumMap<>(ConfigParam.class);
        values.put(ConfigParam.CONCURRENCY, concurrency);
        values.put(ConfigParam.LOCAL_CACHE_SIZE, cache);
        values.put(ConfigParam.READ_TIMEOUT, read);
        values.put(ConfigParam.CONNECT_TIMEOUT, connect);
        return values;
    }

    @Test
    public void readmeExample_newConfigIsAppliedToClientAndPersisted() {
        ConfigManager.start(app, "myapp", 1);
        OkHttpClient client = new OkHttpClient();
        new OkHttpConfigurator().attach(client);
        Session.get().pushConfig(values(3, 2048, 7000, 5000));

        assertEquals(5000, client.connectTimeoutMillis());
        assertEquals(7000, client.readTimeoutMillis());
        assertEquals(3, client.dispatcher().getMaxRequests());
        // Concurrency 3 appears in three places: the dispatcher's max requests, this
        // http.maxConnections system property, and the stored key index 0.
        assertEquals("3", System.getProperty("http.maxConnections"));
        assertEquals(2048, HttpResponseCache.getInstalled().maxSize());
        SharedPreferences prefs = app.getSharedPreferences("netcfg", 0);
        assertEquals(3, prefs.getInt("myapp;1;0", -1));
        assertEquals(5000, prefs.getInt("myapp;1;3", -1));
        assertTrue(ConfigManager.isActive());
    }

    @Test
    public void persistedConfigLoadsForSamePrefixAndVersionOnly() {
        ConfigManager.start(app, "myapp", 1);
        // A cache size of 0 installs no HttpResponseCache, as the next assert shows.
        Session.get().pushConfig(values(3, 0, 7000, 5000));
        assertNull(HttpResponseCache.getInstalled());
        NetConfig fresh = new NetConfig();
        fresh.setPrefix("myapp");
        fresh.setVersion(1);
        assertTrue(fresh.loadConfig(app));
        assertEquals(5000, fresh.getConnectTimeout());

        ConfigManager.instance = null;
        // A restart with the same prefix and version loads the stored 5000. Version 2 finds
        // nothing stored and starts from the default 15000, which it writes under its own key
        // while the version 1 entry stays.
        assertEquals(5000, ConfigManager.start(app, "myapp", 1).getConfig().getConnectTimeout());
        ConfigManager.instance = null;
        assertEquals(15000, ConfigManager.start(app, "myapp", 2).getConfig().getConnectTimeout());
        assertEquals(5000, app.getSharedPreferences("netcfg", 0).getInt("myapp;1;3", -1));
        assertEquals(15000, app.getSharedPreferences("netcfg", 0).getInt("myapp;2;3", -1));
    }

    @Test
    public void invalidConfigIsNeitherAppliedNorTold() {
        // With a null prefix the keys leave it out, so version 4's connect timeout is stored under
        // 4;3.
        ConfigManager.start(app, null, 4);
        OkHttpClient client = new OkHttpClient();
        new OkHttpConfigurator().attach(client);
        // Concurrency 129 is one above the allowed 1 to 128, so the whole config is rejected. The
        // client keeps its own 10000 connect timeout, the stored value stays at the default 15000,
        // and the manager does not become active.
        Session.get().pushConfig(values(129, 0, 7000, 5000));

        assertEquals(10000, client.connectTimeoutMillis());
        assertEquals(15000, app.getSharedPreferences("netcfg", 0).getInt("4;3", -1));
        assertFalse(ConfigManager.isActive());
    }

    @Test
    public void validityRangesAreInclusive() {
        // Inclusive bounds by parameter index: concurrency 1 to 128, cache 0 to 100 MiB, read and
        // connect timeouts 0 to 60000 each.
        int[][] ranges = {{1, 128}, {0, 100 * 1024 * 1024}, {0, 60000}, {0, 60000}};
        for (int param = 0; param < ranges.length; param++) {
            for (int delta = -1; delta <= 1; delta += 2) {
                for (int bound = 0; bound < 2; bound++) {
                    NetConfig config = new NetConfig();
                    for (int i = 0; i < ranges.length; i++) {
                        config.putParam(i, ranges[i][0]);
                    }
                    int value = ranges[param][bound];
                    config.putParam(param, value);
                    assertTrue(config.isValid());
                    // A step is outward when it goes below a lower bound or above an upper one.
                    // For example, param 0 at bound 1 with delta +1 gives 129, which must be
                    // invalid, while delta -1 gives 127, which stays valid.
                    boolean outward = (bound == 0) == (delta < 0);
                    config.putParam(param, value + delta);
                    assertEquals("param " + param + " value " + (value + delta), !outward, config.isValid());
                }
            }
        }
        // A config with only concurrency set is invalid, so every one of the four parameters must
        // be present.
        NetConfig partial = new NetConfig();
        partial.putParam(0, 8);
        assertFalse(partial.isValid());
    }
}
