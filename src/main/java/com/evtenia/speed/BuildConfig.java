package com.evtenia.speed;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.evtenia.speed";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "";
  public static final int VERSION_CODE = 812;
  public static final String VERSION_NAME = "3.2.25";
  public static final String BUILD_TIME = "2017-03-03T20:59:37Z";
  public static final String GIT_SHA = "c4bb7e1";
}
