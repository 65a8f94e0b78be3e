/*
 * A compile-time constant, so code guarded by it is compiled out while it stays false.
 */
package com.lormevio.accounting;

public class AppConfig {
    /** Debug builds show the ad SDKs' load errors and callbacks as toasts. */
    public static final boolean DEBUG = false;
}
