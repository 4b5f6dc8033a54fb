// Stand-in for the Baidu Mobads SDK (com.baidu.mobads, not served by any registry): no ad is served; the permission
// settings the app passes are kept.
package com.baidu.mobads.sdk.api;

public class MobadsPermissionSettings {
    private static volatile boolean sReadDeviceId;
    private static volatile boolean sLocation;
    private static volatile boolean sStorage;
    private static volatile boolean sAppList;

    public static void setPermissionReadDeviceID(boolean allow) {
        sReadDeviceId = allow;
    }

    public static void setPermissionLocation(boolean allow) {
        sLocation = allow;
    }

    public static void setPermissionStorage(boolean allow) {
        sStorage = allow;
    }

    public static void setPermissionAppList(boolean allow) {
        sAppList = allow;
    }
}
