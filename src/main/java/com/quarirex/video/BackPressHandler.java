/*
 * Contract for fragments that may consume a back press by returning true.
 */
package com.quarirex.video;

public interface BackPressHandler {

  boolean handleBackPress();
}
