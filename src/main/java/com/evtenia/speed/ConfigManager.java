/*
 * Keeps one process-wide instance: start() builds it under the class lock, and other classes read
 * the static instance and session fields directly, so they see null until start() has run.
 * Listeners sit in a static list that needs no instance, so a listener registered before start()
 * still hears the first apply(). updateConfig() and apply() work on the one NetConfig that
 * getConfig() hands out.
 */
package com.evtenia.speed;

import android.app.Application;
import android.content.Context;

import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Owns the SDK's NetConfig. start() puts the defaults, loads the persisted values over them,
 * applies them and watches the app's activities; the session brings new values through
 * updateConfig(), and each listener hears of every valid config that is applied.
 */
public class ConfigManager {
    static ConfigManager instance;
    static Session session;

    /**
     * Indexed by ConfigParam ordinal: concurrency 8, local cache size 10 × 1024 × 1024 =
     * 10,485,760, read and connect timeouts 15000 each. It must hold at least
     * PARAMS_COUNT.ordinal() entries, or start() throws ArrayIndexOutOfBoundsException.
     */
    private static final int[] DEFAULTS = {8, 10 * 1024 * 1024, 15000, 15000};
    /**
     * Copy-on-write, so apply() can iterate while another thread registers a listener without
     * locking or ConcurrentModificationException.
     */
    private static final List<ConfigListener> listeners = new CopyOnWriteArrayList<>();

    private final Context context;
    private final NetConfig config = new NetConfig();

    private ConfigManager(Context context) {
        this.context = context;
    }

    public static synchronized ConfigManager start(Application app, String prefix, int version) {
        if (instance == null) {
            ConfigManager manager = new ConfigManager(app);
            manager.config.setPrefix(prefix);
            manager.config.setVersion(version);
            // PARAMS_COUNT.ordinal() is 4, the number of real parameters; the defaults go in
            // before loadConfig() so persisted values can overwrite them.
            for (int i = 0; i < ConfigParam.PARAMS_COUNT.ordinal(); ++i) {
                manager.config.putParam(i, DEFAULTS[i]);
            }
            manager.config.loadConfig(app);
            session = new Session();
            // Published before apply(), so a listener notified there already sees
            // ConfigManager.instance set.
            instance = manager;
            manager.apply();
            app.registerActivityLifecycleCallbacks(new ForegroundMonitor(app));
        }
        return instance;
    }

    public static void registerListener(ConfigListener listener) {
        listeners.add(listener);
    }

    public static boolean isActive() {
        // False both before start() and while the applied config is invalid.
        return instance != null && instance.config.isValid();
    }

    /**
     * A case-sensitive prefix check; a null url throws NullPointerException.
     */
    public static boolean isUrlSupported(String url) {
        return url.startsWith("http://") || url.startsWith("https://");
    }

    public NetConfig getConfig() {
        return config;
    }

    /**
     * Only the keys present in values change; every other parameter keeps its current value before
     * the config is applied again.
     */
    public synchronized void updateConfig(Map<ConfigParam, Integer> values) {
        for (Map.Entry<ConfigParam, Integer> entry : values.entrySet()) {
            config.putParam(entry.getKey().ordinal(), entry.getValue());
        }
        apply();
    }

    private void apply() {
        config.applyConfig(context);
        // An invalid config is still applied, but listeners are not told of it.
        if (config.isValid()) {
            for (ConfigListener listener : listeners) {
                listener.onConfigChanged(config);
            }
        }
    }
}
