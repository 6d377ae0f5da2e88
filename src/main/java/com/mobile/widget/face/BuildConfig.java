package com.mobile.widget.face;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final String APPLICATION_ID = "com.mobile.widget.face";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "mains";
  public static final int VERSION_CODE = 1;
  public static final String VERSION_NAME = "1.0";
}
