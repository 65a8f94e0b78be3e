/*
 * Forwards SignalStrength.getLevel(), the platform's 0 to 4 bar level, to the session, and drops
 * updates until ConfigManager.start() has created the session.
 */
package com.evtenia.speed;

import android.telephony.PhoneStateListener;
import android.telephony.SignalStrength;

/**
 * Hands each signal strength change on to the session.
 */
class SignalStrengthListener extends PhoneStateListener {
    @Override
    public void onSignalStrengthsChanged(SignalStrength signalStrength) {
        PzLog.debug("libpz", "signal level " + signalStrength.getLevel());
        if (ConfigManager.session != null) {
            ConfigManager.session.onSignalStrengthChanged(signalStrength.getLevel());
        }
    }
}
