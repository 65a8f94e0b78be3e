/*
 * Tracks whether any activity is visible by listening to activity lifecycle callbacks, and turns
 * that into an app-wide foreground or background state. The UI thread adds and removes entries on
 * resume and pause. A single scheduler thread confirms the background state after a delay. Both
 * sides lock the monitor, so the visible set, the state and the registrations stay consistent. On
 * each transition it notifies ConfigManager.session when one exists. It also starts or stops
 * signal strength listening and the connectivity receiver, so these run only while the app is in
 * the foreground.
 */
package com.evtenia.speed;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/*
 * This class tracks whether app is in foreground/background state by
 * registering for activity callbacks and keeping track of visible activities
 * (added on onResume, removed on onPause). When an activity is
 * paused, we start a 5s timer, at the end of which if no activity is now
 * visible we assume we're in background. We also register for signal
 * strength changes. We register/unregister for connectivity/phone status
 * changes whenever app transitions from background to foreground and viceversa.
 */
class ForegroundMonitor implements Application.ActivityLifecycleCallbacks {
    /**
     * Pending background check from the most recent pause that left no visible activity; it is
     * replaced, and the older one cancelled, on each such pause.
     */
    private ScheduledFuture backgroundTimer;
    /**
     * One worker thread runs the delayed background checks off the UI thread; each check takes the
     * monitor lock before reading shared state.
     */
    private ScheduledThreadPoolExecutor scheduler = new ScheduledThreadPoolExecutor(1);

    /**
     * Holds activity class names rather than instances, so two live instances of one activity
     * class share a single entry.
     */
    private Set visibleActivities;
    private AppState appState;
    private ConnectivityReceiver connectivityReceiver;
    private SignalStrengthListener phoneListener;
    private TelephonyManager telephonyManager;

    public enum AppState {
        background,
        foreground
    }

    /**
     * Starts in foreground and begins signal strength listening at once, before any activity has
     * resumed.
     */
    public ForegroundMonitor(Context context) {
        appState = AppState.foreground;
        visibleActivities = new HashSet();

        // Register for signal strength changes.
        startPhoneListening(context);
    }

    /**
     * LISTEN_NONE unregisters the listener but keeps both references, so a later
     * startPhoneListening reuses the same listener and service.
     */
    private void stopPhoneListening() {
        if (telephonyManager != null && phoneListener != null) {
            telephonyManager.listen(phoneListener,
                    PhoneStateListener.LISTEN_NONE);
        }
    }

    /**
     * The null check makes repeated resumes register only once. The application context is used so
     * the registration does not depend on the activity's lifetime.
     */
    private void registerConnectivityReceiver(Activity a) {
        if (connectivityReceiver == null) {
            PzLog.debug("libpz", "registerBroadcastReceiver");
            connectivityReceiver = new ConnectivityReceiver();
            a.getApplicationContext().registerReceiver(connectivityReceiver,
                    new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        }
    }

    /**
     * The listener and service are created only on the first call; later calls just listen again.
     * If the service is unavailable, listening is skipped, and any exception is caught so the
     * constructor and resume continue.
     */
    private void startPhoneListening(Context context) {
        try {
            if (telephonyManager == null) {
                phoneListener = new SignalStrengthListener();
                telephonyManager = (TelephonyManager) context
                        .getSystemService(Context.TELEPHONY_SERVICE);
            }

            if (telephonyManager != null && phoneListener != null) {
                telephonyManager.listen(phoneListener,
                        PhoneStateListener.LISTEN_SIGNAL_STRENGTHS);
            }
        } catch (Exception e) {
        }
    }

    /**
     * The field is cleared after unregistering so the next foreground resume registers a fresh
     * receiver.
     */
    private void unregisterConnectivityReceiver(Activity a) {
        if (connectivityReceiver != null) {
            PzLog.debug("libpz", "unregisterBroadcastReceiver");
            a.getApplicationContext().unregisterReceiver(connectivityReceiver);
            connectivityReceiver = null;
        }
    }

    @Override
    public synchronized void onActivityResumed(Activity activity) {
        // Runs on every resume; registerConnectivityReceiver does nothing when a receiver is
        // already registered.
        visibleActivities.add(activity.getClass().getName());
        registerConnectivityReceiver(activity);

        // Only a real background-to-foreground switch notifies the session and restarts phone
        // listening. The first resume after construction does neither, because the state starts as
        // foreground.
        if (appState == AppState.background) {
            PzLog.debug("libpz", "app foreground state");
            appState = AppState.foreground;
            if (ConfigManager.instance != null && ConfigManager.session !=null) {
                ConfigManager.session.onForeground();
            }

            startPhoneListening(activity);
        }

        PzLog.debug("libpz", "onActivityResumed: " + activity.getClass().getName() + " count:" + visibleActivities.size());
    }

    @Override
    public synchronized void onActivityPaused(final Activity activity) {
        if (visibleActivities.contains(activity.getClass().getName())) {
            visibleActivities.remove(activity.getClass().getName());
        }

        // Example: activity A pauses before B resumes, so the count hits 0 and the timer starts; B
        // then resumes within 5 s and the check finds 1 and does nothing.
        if (visibleActivities.size() == 0) {
            PzLog.debug("libpz", "no visible activities: starting bg timer");
            // Cancelling the earlier timer means only the latest pause decides the switch to
            // background.
            if (backgroundTimer != null) {
                backgroundTimer.cancel(true);
            }
            backgroundTimer = scheduler.schedule(new Runnable() {
                @Override
                public void run() {
                    // Re-checked after the 5 s delay, because a resume in the meantime keeps the
                    // app in foreground; the lock keeps a resume from running during the switch.
                    synchronized (ForegroundMonitor.this) {
                        if (visibleActivities.size() == 0) {
                            PzLog.debug("libpz", "app background state");
                            appState = AppState.background;
                            if (ConfigManager.instance != null && ConfigManager.session !=null) {
                                ConfigManager.session.onBackground();
                            }

                            stopPhoneListening();
                            // Uses the activity captured by the pause that scheduled this check,
                            // only to reach the application context.
                            unregisterConnectivityReceiver(activity);
                        }
                    }
                }
            }, 5, TimeUnit.SECONDS);
        }

        PzLog.debug("libpz", "onActivityPaused: " + activity.getClass().getName() + " count:" + visibleActivities.size());
    }

    @Override
    public void onActivityStopped(Activity activity) {

    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {

    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
