/*
 * Holds fixed build settings as compile-time constants: a release build type with debugging off,
 * plus an application identifier string.
 */
package com.app.core;

public final class AnimatedConstants {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.facebook.imagepipeline.animated.support";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "";
  public static final int VERSION_CODE = -1;
  public static final String VERSION_NAME = "";
}
