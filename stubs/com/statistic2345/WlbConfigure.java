// Stand-in for the 2345 statistics SDK (not served by any registry): the SDK's settings; only the main channel is
// used here, the rest configure reporting that the stand-in does not do.
package com.statistic2345;

import java.util.Set;

public class WlbConfigure {

    private static String mainChannel;

    static String getMainChannel() {
        return mainChannel;
    }

    public static void setMainChannel(String channel) {
        mainChannel = channel;
    }

    public static void setDebugEnable(boolean enable) {
    }

    public static void setProcessMonitorEnable(boolean enable) {
    }

    public static void setCheckVirtualApkEnable(boolean enable) {
    }

    public static void setCheatInstallApkDataEnable(boolean enable) {
    }

    public static void setAppArriveIntervalHours(int hours) {
    }

    public static void setActivityBlackList(Set activities) {
    }

    public static void setCheckPermissionBeforeCreateUid(boolean check) {
    }
}
