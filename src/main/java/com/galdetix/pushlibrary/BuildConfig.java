package com.galdetix.pushlibrary;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String LIBRARY_PACKAGE_NAME = "com.galdetix.pushlibrary";
  @Deprecated
  public static final String APPLICATION_ID = "com.galdetix.pushlibrary";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "";
  public static final int VERSION_CODE = 40202;
  public static final String VERSION_NAME = "4.2.2";
}
