package com.galdetix.host.library;

/**
 * Build config values of the host library.
 */
public final class BuildInfo {

  /** True if this is a debug build variant. */
  public static final boolean DEBUG = false;

  /** The application ID. */
  public static final String APPLICATION_ID = "com.galdetix.host.library";

  /** The build variant. */
  public static final String BUILD_TYPE = "release";

  /** The version code. */
  public static final int VERSION_CODE = 20300;

  /** The version name. */
  public static final String VERSION_NAME = "2.3";

  /**
   * Independent of DEBUG: this release build still has logging enabled, because DEBUG is false
   * here.
   */
  public static final boolean ENABLE_LOG = true;
}
