package com.galdetix.host.library.upgrade;

import android.text.TextUtils;
import android.util.Log;

import java.lang.reflect.Method;

class HarmonyHelper {
    private static final String TAG = "HarmonyHelper";
    private static final String HARMONY_NAME = "harmony";

    private static String getSystemProperty(String key, String defaultValue) {
        try {
            Class<?> spClz = Class.forName("android.os.SystemProperties");
            Method method = spClz.getDeclaredMethod("get", String.class);
            String value = (String) method.invoke(spClz, key);
            if (TextUtils.isEmpty(value)) {
                value = defaultValue;
            }
            return value;
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return defaultValue;
    }

    public static String getHarmonyOsVersion() {
        String harmonyOsv = getSystemProperty("hw_sc.build.platform.version", "");
        Log.e(TAG, "harmonyOsv: " + harmonyOsv);
        return harmonyOsv;
    }

    public static String getHarmonyOsBrand() {
        try {
            Class<?> cBuildoOsBrand = Class.forName("com.huawei.system.BuildEx");
            Method osBrand = cBuildoOsBrand.getMethod("getOsBrand");
            String osName = (String) osBrand.invoke(cBuildoOsBrand);
            Log.e(TAG, "osName: " + osName);
            return osName;
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
        return "";
    }
}
