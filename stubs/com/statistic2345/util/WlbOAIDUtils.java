// Stand-in for the 2345 statistics SDK (not served by any registry): no OAID provider is reachable here, so init
// reports failure and there is no OAID.
package com.statistic2345.util;

import android.content.Context;

public class WlbOAIDUtils {

    private static boolean inited;

    public interface OAIDInitListener {
        void onOaidInited(boolean success, String oaid);
    }

    public static boolean hasInited() {
        return inited;
    }

    public static void initOaid(Context context, OAIDInitListener listener, int timeoutSeconds) {
        inited = true;
        if (listener != null) {
            listener.onOaidInited(false, null);
        }
    }

    public static String getOaid() {
        return null;
    }
}
