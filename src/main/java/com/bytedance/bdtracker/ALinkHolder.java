package com.bytedance.bdtracker;

import com.bytedance.applog.alink.IALinkListener;

import java.util.Map;

/**
 * Deep-link (ALink) state: the app's listener and the debug switch.
 */
public class ALinkHolder {
    public static final ALinkHolder instance = new ALinkHolder();
    private volatile IALinkListener listener;
    private volatile boolean debug;

    public void setDebug(boolean debug) {
        this.debug = debug;
    }

    public boolean isDebug() {
        return debug;
    }

    public void setListener(IALinkListener listener) {
        this.listener = listener;
    }

    public void dispatchALinkData(Map<String, String> routingInfo) {
        IALinkListener l = listener;
        if (l != null) {
            l.onALinkData(routingInfo, null);
        }
    }
}
