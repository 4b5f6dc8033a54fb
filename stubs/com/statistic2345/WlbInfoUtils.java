// Stand-in for the 2345 statistics SDK (not served by any registry): the install's ids, made once and kept in the
// app's preferences, and the device ids an app may still read.
package com.statistic2345;

import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;
import android.text.TextUtils;

import java.util.UUID;

public class WlbInfoUtils {

    private static final String PREFS = "wlb_info";

    private static synchronized String installId(Context context, String key) {
        if (context == null) {
            return "";
        }
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String id = prefs.getString(key, null);
        if (TextUtils.isEmpty(id)) {
            id = UUID.randomUUID().toString().replace("-", "");
            prefs.edit().putString(key, id).apply();
        }
        return id;
    }

    public static String getWlbUid(Context context, String appKey) {
        return installId(context, "uid");
    }

    public static String getWlbUUid(Context context, String appKey) {
        return installId(context, "uuid");
    }

    public static String getWlbQUid(Context context, String appKey) {
        return installId(context, "quid");
    }

    /**
     * The main channel seen on the first call, kept from then on.
     */
    public static synchronized String getFirstInstallChannel(Context context) {
        if (context == null) {
            return "";
        }
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String channel = prefs.getString("first_channel", null);
        if (channel == null && WlbConfigure.getMainChannel() != null) {
            channel = WlbConfigure.getMainChannel();
            prefs.edit().putString("first_channel", channel).apply();
        }
        return channel == null ? "" : channel;
    }

    public static String getAndroidID(Context context, String defValue) {
        String id = context == null ? null
                : Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return TextUtils.isEmpty(id) ? defValue : id;
    }

    /**
     * IMEI, IMSI, ICCID and MAC are closed to apps since Android 10, so the default comes back.
     */
    public static String getIMEI(Context context, String defValue) {
        return defValue;
    }

    public static String getIMSI(Context context, String defValue) {
        return defValue;
    }

    public static String getICCID(Context context, String defValue) {
        return defValue;
    }

    public static String getMAC(Context context, String defValue) {
        return defValue;
    }
}
