package com.app.core;

import com.bytedance.common.utility.OooOOO0;

public final class SystemPropertyUtils {
    private static final String TAG = "SystemPropertiesUtils";
    private static ReflectPropertyReader reflectReader = new ReflectPropertyReader();
    public static volatile boolean useReflection = true;

    private SystemPropertyUtils() {
    }

    /**
     * Tries reflection first while useReflection is set. Any Throwable from it, errors included,
     * is logged, and the shell reader answers instead.
     */
    public static String getProperty(String str) {
        if (useReflection) {
            try {
                return reflectReader.getProperty(str);
            } catch (Throwable th) {
                OooOOO0.OooO0oo(TAG, "android.os.SystemProperties reflect fail.", th);
                return ShellPropertyReader.getProperty(str);
            }
        } else {
            return ShellPropertyReader.getProperty(str);
        }
    }
}
