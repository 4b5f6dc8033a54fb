/*
 * Reads the operating system's brand name and platform version through reflection on system
 * classes, and caches each answer in a static field after the first lookup. isHarmony compares the
 * cached brand name with HARMONY_NAME. Every lookup failure is swallowed and turned into "".
 */
package com.zenretec.library.util;

import android.text.TextUtils;

import com.app.core.AppLog;

/**
 * Description: harmony系统信息获取Helper
 */

public class HarmonyUtils {
    private static final String HARMONY_NAME = "harmony";

    private static final String LOG_TAG = "HarmonyHelper";

    private static String cachedOsName = null;
    private static String cachedHarmonyVersion = null;

    private static String getSystemProperty(String key, String def) {
        try {
            Class clz = Class.forName("android.os.SystemProperties");
            // SystemProperties.get is static, so the Class object passed as receiver is ignored;
            // any reflection failure, or an empty value, yields def.
            String os = (String) clz.getDeclaredMethod("get", String.class).invoke(clz, key);
            if (TextUtils.isEmpty(os)) {
                os = def;
            }
            return os;
        } catch (Throwable e) {
            return def;
        }
    }

    /**
     * 获取华为Harmony系统版本号
     *
     * @return "" 或者 有效值
     */
    public static String getHarmonyVersion() {
        if (cachedHarmonyVersion != null) {
            return cachedHarmonyVersion;
        }

        // 版本存储到sys param 中的key
        String harmonyOsvKey = "hw_sc.build.platform.version";
        String harmonyOsv = getSystemProperty(harmonyOsvKey, "");
        AppLog.errorTag(LOG_TAG, "harmonyOsv: " + harmonyOsv);
        // The "" fallback is cached too, so a missing property is looked up only once.
        cachedHarmonyVersion = harmonyOsv;
        return harmonyOsv;
    }

    /**
     * 判断是否是华为Harmony系统
     *
     * @return true 是, false 不是
     */
    public static boolean isHarmony() {
        return HARMONY_NAME.equals(getOsName());
    }

    /**
     * 获取华为系统名称
     *
     * @return "" 或者 有效值
     */
    public static String getOsName() {
        if (cachedOsName != null) {
            return cachedOsName;
        }

        try {
            Class<?> buildExClass = Class.forName("com.huawei.system.BuildEx");
            // getOsBrand is invoked as a static method; a null result leaves cachedOsName null, so
            // the lookup repeats on the next call.
            String osName = (String) buildExClass.getMethod("getOsBrand").invoke(buildExClass);
            AppLog.errorTag(LOG_TAG, "osName: " + osName);
            cachedOsName = osName;
            return osName;
        } catch (Throwable e) {
            //禁止打印异常堆栈信息
        }
        // Caching "" after a failed lookup stops the reflection from being retried; isHarmony then
        // returns false.
        cachedOsName = "";
        return "";
    }
}
