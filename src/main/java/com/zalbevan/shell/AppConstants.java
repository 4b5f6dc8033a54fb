/*
 * Fixed build values for the shell. StatisticReporter reads PROJECT_NAME, APP_KEY,
 * SDK_VERSION_NAME and SDK_VERSION_CODE from here to configure its statistics client.
 */
package com.zalbevan.shell;

public final class AppConstants {

    public static final boolean DEBUG = false;
    public static final String PACKAGE_NAME = "com.zalbevan.shell";
    public static final String BUILD_TYPE = "release";
    public static final String FLAVOR = "octopus_default";
    public static final String VERSION_NAME = "10.05.01";
    public static final String SDK_NAME = "cloudAds";
    public static final String BUILD_HASH = "YOUR_BUILD_HASH";
    public static final String APPLICATION_ID = "com.zalbevan.adware";
    /**
     * FULL_VERSION_CODE 100501 is VERSION_NAME 10.05.01 with the dots removed. SDK_VERSION_CODE
     * 40501 encodes 4.5.1 as 4, 05, 01.
     */
    public static final int FULL_VERSION_CODE = 100501;
    public static final int SDK_VERSION_CODE = 40501;
    public static final String SDK_VERSION_NAME = "4.5.1";
    public static final String APP_KEY = "YOUR_APP_KEY";
    public static final String PROJECT_NAME = "syhsdkapp";
}
