package com.evmeto.rush;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.evmeto.rush";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "";
  public static final int VERSION_CODE = 90285000;
  public static final String VERSION_NAME = "2.8.5";
  // Fields from build type: release
  public static final String BUILD_TIME = "1613815987665";
}
