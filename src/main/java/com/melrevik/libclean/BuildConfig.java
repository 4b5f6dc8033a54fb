package com.melrevik.libclean;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String LIBRARY_PACKAGE_NAME = "com.melrevik.libclean";
  public static final String BUILD_TYPE = "release";
}
