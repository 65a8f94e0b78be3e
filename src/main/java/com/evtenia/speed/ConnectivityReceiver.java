/*
 * Turns a connectivity broadcast into one connected flag for the session, read from the current
 * active network rather than from the intent.
 */
package com.evtenia.speed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Hands each connectivity change on to the session.
 */
class ConnectivityReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // No manager or no active network counts as disconnected; a broadcast before
        // ConfigManager.start() is dropped, since session is still null.
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        PzLog.debug("libpz", "connectivity changed: " + info);
        if (ConfigManager.session != null) {
            ConfigManager.session.onConnectivityChanged(info != null && info.isConnected());
        }
    }
}
