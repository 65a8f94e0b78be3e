package com.evtenia.speed;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the SDK's link to its tuning server, which can't be had. It keeps the app's
 * foreground state, the last connectivity and signal values and every reported request, and new
 * config values enter the SDK through pushConfig(), as the server's would.
 */
public class Session {
    /** One reported request, as Request.report sends it. */
    public static class Record {
        public final int status;
        public final String url;
        public final int bytesRead;
        public final int responseCode;
        public final long startTime;
        public final long endTime;

        Record(int status, String url, int bytesRead, int responseCode, long startTime, long endTime) {
            this.status = status;
            this.url = url;
            this.bytesRead = bytesRead;
            this.responseCode = responseCode;
            this.startTime = startTime;
            this.endTime = endTime;
        }
    }

    private final List<Record> records = new ArrayList<>();
    private boolean foreground = true;
    private boolean connected = true;
    private int signalLevel = -1;

    public static Session get() {
        return ConfigManager.session;
    }

    public void onForeground() {
        foreground = true;
    }

    public void onBackground() {
        foreground = false;
    }

    public void onConnectivityChanged(boolean connected) {
        this.connected = connected;
    }

    public void onSignalStrengthChanged(int level) {
        signalLevel = level;
    }

    public synchronized void reportRequest(int status, int connectTimeout, String url, byte protocolVersion,
                                           int bytesRead, int responseCode, int errorCount, long startTime,
                                           long endTime, boolean fromCache, int readTimeout) {
        records.add(new Record(status, url, bytesRead, responseCode, startTime, endTime));
    }

    public void pushConfig(Map<ConfigParam, Integer> values) {
        ConfigManager.instance.updateConfig(values);
    }

    public boolean isForeground() {
        return foreground;
    }

    public boolean isConnected() {
        return connected;
    }

    public int getSignalLevel() {
        return signalLevel;
    }

    public synchronized List<Record> getRecords() {
        return new ArrayList<>(records);
    }
}
