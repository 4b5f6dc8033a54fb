package com.app.core;

import com.bytedance.bdtracker.SystemPropertiesReader;
import com.bytedance.common.utility.LogUtils2;

/**
 * Reads a system property by reflection through SystemPropertiesReader while useReflection is
 * true, and otherwise through RomChecker.
 */
public final class SystemPropertyUtils {
    private static final String TAG = "SystemPropertiesUtils";
    private static SystemPropertiesReader reflectReader = new SystemPropertiesReader();
    public static volatile boolean useReflection = true;

    private SystemPropertyUtils() {
    }

    public static String getProperty(String key) {
        if (useReflection) {
            try {
                return reflectReader.getProperty(key);
            } catch (Throwable th) {
                LogUtils2.error(TAG, "android.os.SystemProperties reflect fail.", th);
                return RomChecker.getSystemProperty(key);
            }
        } else {
            return RomChecker.getSystemProperty(key);
        }
    }
}
