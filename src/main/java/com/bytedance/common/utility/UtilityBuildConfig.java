/*
 * Holds fixed build values as compile-time constants: release build with debugging off, empty
 * flavor and version name, and version code -1.
 */
package com.bytedance.common.utility;

/**
 * Build constants of the utility library.
 */
public final class UtilityBuildConfig {
    public static final boolean DEBUG = false;
    public static final String LIBRARY_PACKAGE_NAME = "com.bytedance.common.utility";
    public static final String BUILD_TYPE = "release";
    public static final String FLAVOR = "";
    public static final int VERSION_CODE = -1;
    public static final String VERSION_NAME = "";
}
