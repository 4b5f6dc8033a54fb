/*
 * Compile-time build constants: a release build with debugging off, version 3.1.0 with code 1, and
 * an empty flavor.
 */
package com.app.core;

public final class SdkInfo {
    public static final boolean DEBUG = false;
    public static final String PACKAGE_NAME = "cn.jcore.client.android";
    @Deprecated
    public static final String PACKAGE_NAME_LEGACY = PACKAGE_NAME;
    public static final String BUILD_TYPE = "release";
    public static final int VERSION_CODE = 1;
    public static final String FLAVOR = "";
    public static final String VERSION_NAME = "3.1.0";
}
