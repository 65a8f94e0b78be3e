/*
 * Holds one set of integer network parameters, keyed by ConfigParam ordinal. It can range-check
 * them, apply them to the platform HTTP stack and round-trip them through the "netcfg"
 * SharedPreferences file. Callers set prefix, version and params first. The storage keys come from
 * prefix and version, so loadConfig only finds values written under the same pair. applyConfig
 * acts, and persists, only when isValid passes.
 */
package com.evtenia.speed;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.http.HttpResponseCache;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class NetConfig {
    /**
     * Integer keys (ConfigParam ordinals) to Integer values; loadConfig replaces the whole map
     * rather than merging.
     */
    private Map params = new HashMap();
    private String prefix;
    private int version;

    /**
     * Writes each entry under prefixKey plus its ordinal, e.g. prefix "eu", version 3, key 0 gives
     * "eu;3;0". commit writes synchronously.
     */
    private void persistConfig(Context c) {
        PzLog.debug("libpz", "persistConfig");
        String prefixKey = buildKeyPrefix();
        SharedPreferences.Editor e =
                c.getSharedPreferences("netcfg", Context.MODE_PRIVATE)
                        .edit();
        for (Map.Entry entry : ((Map<Integer,Object>)params).entrySet()) {
            e.putInt(prefixKey + entry.getKey(), (Integer)entry.getValue());
        }
        e.commit();
    }

    /**
     * A null or empty prefix is left out entirely: version 3 alone gives "3;".
     */
    private String buildKeyPrefix() {
        StringBuilder prefixKey = new StringBuilder();
        if (prefix != null && !prefix.isEmpty()) {
            prefixKey.append(prefix).append(";");
        }
        return prefixKey.append(version).append(";").toString();
    }

    /**
     * The (int) cast unboxes the stored Integer, so it throws NullPointerException when the key is
     * absent; isValid checks the map size before calling any getter.
     */
    public synchronized int getReadTimeout() {
        return (int)params.get(ConfigParam.READ_TIMEOUT.ordinal());
    }

    protected void setVersion(int version) {
        this.version = version;
    }

    /**
     * Expects a ConfigParam ordinal as key; a later call for the same key replaces the earlier
     * value.
     */
    protected synchronized void putParam(int key, int value) {
        PzLog.debug("libpz", "addKeyValue k=" + key + " value=" + value);
        if (params.containsKey(key)) {
            params.remove(key);
        }

        params.put(key, value);
    }

    /**
     * Does nothing unless isValid passes, so invalid values never reach system properties, the
     * cache or storage.
     */
    protected synchronized void applyConfig(Context c) {
        PzLog.debug("libpz", "apply config to HttpUrlConnection");

        if (this.isValid()) {
            PzLog.debug("libpz", "set http.maxConnections to " + this.getConcurrency());
            // Concurrency is passed as the http.maxConnections system property, e.g. 8 becomes the
            // string "8".
            System.setProperty("http.maxConnections", this.getConcurrency() + "");

            PzLog.debug("libpz", "set max cache size to " + this.getLocalCacheSize());
            if (this.getLocalCacheSize() > 0) {
                HttpResponseCache cache = HttpResponseCache.getInstalled();
                // Reinstalls only when no cache exists or its maximum size differs, under the app
                // cache directory's "http" folder.
                if (cache == null || cache.maxSize() != this.getLocalCacheSize()) {
                    try {
                        HttpResponseCache.install(new File(c.getCacheDir(), "http"),
                                this.getLocalCacheSize());
                        PzLog.debug("libpz", "set local cache size to " + this.getLocalCacheSize());
                    } catch (IOException e) {
                        PzLog.error("libpz", "HTTP response cache installation failed:" + e);
                    }
                }
            } else {
                // A size of 0 deletes any installed response cache instead of installing one.
                HttpResponseCache cache = HttpResponseCache.getInstalled();
                if (cache != null) {
                    try {
                        cache.delete();
                    } catch (IOException e) {
                        PzLog.error("libpz", "HTTP response cache delete failed:" + e);
                    }
                }
            }

            persistConfig(c);
        }
    }

    protected void setPrefix(String prefix) {
        this.prefix = prefix;
    }

    public synchronized int getConcurrency() {
        return (int)params.get(ConfigParam.CONCURRENCY.ordinal());
    }

    /**
     * Prefix and version must be set before calling, since the keys are derived from them. Every
     * key from 0 to PARAMS_COUNT minus one must be stored. The first missing key returns false and
     * leaves the current params untouched.
     */
    protected synchronized boolean loadConfig(Context c) {
        String prefixKey = buildKeyPrefix();
        Map loadedMap = new HashMap();
        Map prefMap = c
                .getSharedPreferences("netcfg", Context.MODE_PRIVATE)
                .getAll();
        for (int i = 0; i < ConfigParam.PARAMS_COUNT.ordinal(); ++i) {
            if (prefMap.get(prefixKey + i) == null) {
                PzLog.debug("libpz", "loadMap failed to load key = " + prefixKey + i);
                return false;
            } else {
                // Each stored value is cast to int, so values must have been stored as integers,
                // as persistConfig does.
                loadedMap.put(i, (int)prefMap.get(prefixKey + i));
            }
        }

        if (loadedMap.size() == ConfigParam.PARAMS_COUNT.ordinal()) {
            this.params = loadedMap;
            PzLog.debug("libpz", "loadMap success");
            return true;
        } else {
            PzLog.debug("libpz", "loadMap failed  " + loadedMap.size());
        }
        return false;
    }

    public synchronized int getConnectTimeout() {
        return (int)params.get(ConfigParam.CONNECT_TIMEOUT.ordinal());
    }

    public synchronized int getLocalCacheSize() {
        return (int)params.get(ConfigParam.LOCAL_CACHE_SIZE.ordinal());
    }

    public synchronized boolean isValid()
    {
        // The size check comes first so the getters below never meet a missing key.
        if (params.size() != ConfigParam.PARAMS_COUNT.ordinal()) {
            return false;
        } else if (getConcurrency() > 128 ||
                getConcurrency() < 1) {
            PzLog.error("libpz", "config CONCURRENCY value is out of range");
            return false;
        } else if (getLocalCacheSize() > 100*1024*1024 ||
                getLocalCacheSize() < 0) {
            PzLog.error("libpz", "config LOCAL_CACHE_SIZE value is out of range");
            return false;
        } else if (getReadTimeout() > 60000 ||
                getReadTimeout() < 0) {
            PzLog.error("libpz", "config READ_TIMEOUT value is out of range");
            return false;
        } else if (getConnectTimeout() > 60000 ||
                getConnectTimeout() < 0) {
            PzLog.error("libpz", "config CONNECT_TIMEOUT value is out of range");
            return false;
        }

        return true;
    }
}
