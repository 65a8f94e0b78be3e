/*
 * Keeps an attached OkHttp client in step with settings pushed by ConfigManager. attach stores the
 * client and registers a listener; each valid NetConfig it receives is written by reflection into
 * the client's connect and read timeout fields, and its concurrency goes to the dispatcher's
 * request limit. The listener reads the client field at call time, so after a later attach every
 * registered listener updates the newest client.
 */
package com.evtenia.okhttp3;

import android.util.Log;

import com.evtenia.speed.ConfigListener;
import com.evtenia.speed.ConfigManager;
import com.evtenia.speed.NetConfig;

import okhttp3.Dispatcher;
import okhttp3.OkHttpClient;

import java.lang.reflect.Field;

public class OkHttpConfigurator {
    private OkHttpClient client;

    public void attach(OkHttpClient clientToAttach) {
        this.client = clientToAttach;
        ConfigManager.registerListener(new ConfigListener() {
            @Override
            public void onConfigChanged(NetConfig netConfig) {
                // update only when config object valid.
                if (OkHttpConfigurator.this.client != null && netConfig.isValid()) {
                    // getDeclaredField searches only the client's runtime class, so a subclass
                    // lacks these fields; the NoSuchFieldException then skips every later step,
                    // including the dispatcher update.
                    try {
                        // modify connect timeout.
                        Field connectTimeoutField = OkHttpConfigurator.this.client.getClass().getDeclaredField("connectTimeout");
                        setFieldValue(OkHttpConfigurator.this.client, connectTimeoutField, netConfig.getConnectTimeout());

                        // modify read timeout.
                        Field readTimeoutField = OkHttpConfigurator.this.client.getClass().getDeclaredField("readTimeout");
                        setFieldValue(OkHttpConfigurator.this.client, readTimeoutField, netConfig.getReadTimeout());

                        // apply the concurrency setting to the client's dispatcher.
                        Dispatcher dispatcher = OkHttpConfigurator.this.client.dispatcher();
                        // Dispatcher limits still apply even though they are not reflected fields,
                        // via the public setter.
                        if (dispatcher != null) {
                            dispatcher.setMaxRequests(netConfig.getConcurrency());
                        }
                    } catch (NoSuchFieldException e) {
                        // A failed update is only logged; the client keeps its previous values
                        // until another config arrives.
                        Log.e(OkHttpConfigurator.class.getSimpleName(), "couldn't set http config values to okhttp client. " + e.getLocalizedMessage());
                    } catch (IllegalAccessException e) {
                        Log.e(OkHttpConfigurator.class.getSimpleName(), "couldn't set http config values to okhttp client. " + e.getLocalizedMessage());
                    }
                }
            }
        });
    }

    private static void makeAccessible(Field field) {
        field.setAccessible(true);
    }

    /**
     * Access checks are lifted first so a non-public field can be written.
     */
    private static void setFieldValue(Object obj, Field field, Object value) throws IllegalAccessException {
        makeAccessible(field);
        field.set(obj, value);
    }
}
