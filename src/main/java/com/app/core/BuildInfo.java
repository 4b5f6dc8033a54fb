/*
 * Compile-time constants for a release, non-debug build with version name 1.0 and code 1.
 */
package com.app.core;

public final class BuildInfo {
    public static final String BUILD_TYPE = "release";
    public static final boolean DEBUG = false;

    public static final String DEVICE_ID_PACKAGE = "com.miui.deviceid";
    public static final String FLAVOR = "";
    public static final String VERSION_NAME = "1.0";
    public static final int VERSION_CODE = 1;
}
