/*
 * Compile-time build constants: release build with debug off, version name and build number, an
 * empty flavor, and the push package under both its current and its deprecated name.
 */
package com.app.core;

@SuppressWarnings("UnusedDeclaration")
public final class AppConfig {
  public static final boolean DEBUG = false;
  public static final String PUSH_PACKAGE = "com.galdetix.push.thirdmob";
  /**
   * @deprecated use {@link #PUSH_PACKAGE}
   */
  @Deprecated public static final String PUSH_PACKAGE_DEPRECATED = "com.galdetix.push.thirdmob";
  public static final String BUILD_TYPE = "release";
  public static final int BUILD_NUMBER = 40202;
  public static final String FLAVOR = "";
  public static final String VERSION_NAME = "4.2.2";
}
