/*
 * Compile-time build constants for the push common library; PushSdkManager.init passes
 * VERSION_NAME and VERSION_CODE to StatisticSdk.init and logs VERSION_NAME.
 */
package com.galdetix.push.common;

public final class PushBuildConfig {
    public static final String BUILD_TYPE = "release";
    public static final String FLAVOR = "";
    public static final int VERSION_CODE = 40202;
    public static final String VERSION_NAME = "4.2.2";
    public static final boolean DEBUG = false;
    /**
     * LIBRARY_PACKAGE and the deprecated PACKAGE_NAME hold the same value.
     */
    public static final String LIBRARY_PACKAGE		= "com.galdetix.push.common";
    /**
     * @deprecated Misleading in libraries. For the library
     * package name use LIBRARY_PACKAGE
     */
    @Deprecated
    public static final String PACKAGE_NAME			= "com.galdetix.push.common";

}
