/*
 * Singleton whose init wraps the default uncaught-exception handler once. The wrapper stores the
 * trace under "bxm_error_log_info", then hands the crash to the handler that was installed before.
 */
package com.zennerix.ad.core;

import android.content.Context;
import android.util.Log;

import com.zennerix.ad.utils.ErrorReporter;

/**
 * Keeps the stack trace of an uncaught exception as the pending error log that the next init
 * reports.
 */
public class SdkCore {
    private static SdkCore instance;
    private boolean started;

    public static SdkCore getInstance() {
        if (instance == null) {
            instance = new SdkCore();
        }
        return instance;
    }

    public void init(Context context) {
        // The flag stops a second init from wrapping the wrapper, which would store each trace
        // twice.
        if (started) {
            return;
        }
        started = true;
        final Thread.UncaughtExceptionHandler next = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread thread, Throwable e) {
                ErrorReporter.put("bxm_error_log_info", Log.getStackTraceString(e));
                if (next != null) {
                    // Chaining keeps the earlier handler's behaviour, such as the system crash
                    // dialog and process exit.
                    next.uncaughtException(thread, e);
                }
            }
        });
    }
}
