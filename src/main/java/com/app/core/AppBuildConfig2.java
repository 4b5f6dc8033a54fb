/*
 * Holds compile-time build constants: release build type, debugging off, application identifier.
 */
package com.app.core;

public final class AppBuildConfig2 {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.example.cleaner";
  public static final String BUILD_TYPE = "release";
}
