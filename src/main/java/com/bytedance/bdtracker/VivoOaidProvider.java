/*
 * OaidSource backed by VivoIdentifier: the constructor starts an OAID preload, support is decided
 * by a system property that is checked once and cached, and getOaid hands off to the identifier.
 */
package com.bytedance.bdtracker;

import android.content.Context;
import android.os.SystemProperties;
import android.util.Base64;
import android.util.Log;

import com.bytedance.dr.VivoIdentifier;

public final class VivoOaidProvider implements OaidSource {
    public static final String supportedPropName;
    public static final LazyValue<Boolean> supportedCheck;
    public VivoIdentifier identifier;

    static {
        // The property name is kept Base64-encoded and decoded at class load; if decoding fails,
        // the name stays empty.
        String x = "";
        try {
            x = new String(Base64.decode("cGVyc2lzdC5zeXMuaWRlbnRpZmllcmlkLnN1cHBvcnRlZA=="
                    .getBytes("UTF-8"), Base64.NO_WRAP));
        } catch (Exception ignored) { }
        supportedPropName = x;
        // Supported when the system property reads "1"
        supportedCheck = new LazyValue() {
            @Override
            public Object create(Object... args) {
                String x = "0";
                try {
                    // A missing property or a failed read leaves "0", which counts as unsupported.
                    x = SystemProperties.get(supportedPropName, "0");
                } catch (Throwable ignored) { }
                return "1".equals(x);
            }
        };
    }

    public VivoOaidProvider(Context context) {
        try {
            identifier = new VivoIdentifier();
            identifier.preloadOaid(context);
        } catch (Throwable e) {
            AppLogger.logDebug("OaidVivo", Log.getStackTraceString(e), null);
        }
    }

    @Override
    public boolean isSupported(Context context) {
        return isOaidSupported();
    }

    public static boolean isOaidSupported() {
        return supportedCheck.get();
    }

    @Override
    public OaidSource.OaidResult getOaid(Context context) {
        return identifier != null ? identifier.getOaid(context) : null;
    }
}
