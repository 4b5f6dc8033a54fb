package com.melrevik.os.download;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.app.core.NetworkInfoUtil;
import com.zenretec.library.util.AppInfo2;

/**
 * The active network, for decisions on whether a download may run now.
 */
public class ConnectivityMonitor {

    private static final ConnectivityMonitor instance = new ConnectivityMonitor();

    private ConnectivityMonitor() {
    }

    public static ConnectivityMonitor getInstance() {
        return instance;
    }

    /**
     * null without a network.
     */
    public NetworkInfo getNetworkInfo() {
        ConnectivityManager manager = (ConnectivityManager) AppInfo2.getContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        return NetworkInfoUtil.getActiveNetworkInfoSafe(manager);
    }
}
