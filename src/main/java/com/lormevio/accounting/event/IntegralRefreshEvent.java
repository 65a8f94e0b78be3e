package com.lormevio.accounting.event;

/** Posted on JZApp.getAppState() when the points totals and tasks should be reloaded. */
public class IntegralRefreshEvent {
}
