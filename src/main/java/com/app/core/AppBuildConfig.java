/*
 * Compile-time build constants: application id, release build type, empty flavors, version code 1
 * and debug off.
 */
package com.app.core;

public final class AppBuildConfig {
  public static final String APPLICATION_ID = "com.melrevik.relinker";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "";
  public static final String FLAVOR_ABI = "";
  public static final int VERSION_CODE = 1;
  public static final boolean DEBUG = false;
}
