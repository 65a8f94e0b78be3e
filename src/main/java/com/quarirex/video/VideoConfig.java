/*
 * Fixed build constants: debug switch off, package identifier, release build type, empty flavor,
 * and a numeric and a display version.
 */
package com.quarirex.video;

public final class VideoConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.quarirex.video";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "";
  public static final int VERSION_CODE = 110;
  public static final String VERSION_NAME = "1.1.0";
}
