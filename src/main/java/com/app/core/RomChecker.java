/*
 * Identifies the device ROM vendor by reading system properties through the getprop command and
 * caches the result in static fields. The first isRomBrand call probes vendor version properties
 * in a fixed order, then Build.DISPLAY, then falls back to Build.MANUFACTURER. It stores both the
 * brand and the matching value, and every is* method and both getters read that cache. The
 * UI-version check is cached separately.
 */
package com.app.core;

import android.os.Build;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.InputStreamReader;

/**
 * 通过特定Android系统属性判断ROM厂商
 */
public class RomChecker {
    private static final String TAG = "RomUtil";

    public static final String BRAND_ZTE = "ZTE";//中兴
    public static final String BRAND_LENOVO = "LENOVO";//联想
    public static final String BRAND_YULONG = "YULONG";//酷派
    public static final String BRAND_LG = "LG";//LG

    public static final String BRAND_MEIZU = "MEIZU";//魅族
    public static final String BRAND_GIONEE = "GIONEE";//金立
    public static final String BRAND_QIKU = "QIKU";//奇酷
    public static final String BRAND_OPPO = "OPPO";//OPPO
    public static final String BRAND_VIVO = "VIVO";//VIVO
    public static final String BRAND_ONEPLUS = "ONEPLUS";//一加
    public static final String BRAND_SMARTISAN = "SMARTISAN";//锤子
    public static final String BRAND_SONY = "SONY";//索尼
    public static final String BRAND_HUAWEI = "HUAWEI";//华为
    public static final String BRAND_LETV = "LETV";//乐视
    public static final String BRAND_XIAOMI = "XIAOMI";//小米


    public static final String BRAND_SAMSUNG = "SAMSUNG";//三星

    /**
     * Set by the first isRomBrand call and never reset, so later calls cannot change the detected
     * brand.
     */
    private static String cachedRomBrand = null;
    /**
     * Holds the property value that identified the brand, or Build.DISPLAY for the display check,
     * or "unknown" after the manufacturer fallback.
     */
    private static String cachedBuildDisplay = null;
    /**
     * Filled by matchesUiVersion; it stays empty while the property is unset.
     */
    private static String cachedUiVersion = null;

    // UI版本属性
    private static final String PROP_UI_VERSION = "ro.build.uiversion";

    // 小米
    private static final String PROP_MIUI_VERSION = "ro.miui.ui.version.name";

    // 华为
    private static final String PROP_EMUI_VERSION = "ro.build.version.emui";

    // 金立
    private static final String PROP_GN_ROM_VERSION = "ro.gn.gnromvernumber";
    private static final String PROP_GN_VERSION = "ro.gn.sv.version";

    // OPPO
    private static final String PROP_OPPO_VERSION = "ro.build.version.opporom";

    // 锤子
    private static final String PROP_SMARTISAN_VERSION = "ro.smartisan.version";

    // vivo
    private static final String PROP_VIVO_VERSION = "ro.vivo.os.version";

    // 魅族
    private static final String PROP_DISPLAY_ID = "ro.build.display.id";


    // 联想
    private static final String PROP_LENOVO_VERSION = "ro.lenovo.lvp.version";
    // 乐视
    private static final String PROP_LETV_VERSION = "ro.letv.release.version";


    public static boolean isGionee() {
        return isRomBrand(BRAND_GIONEE);
    }

    /**
     * 判断是否为某种Rom
     *
     * @param brand 如BRAND_MEIZU
     */
    public static boolean isRomBrand(String brand) {
        // Cached brands are tested with contains, not equals. "" always matches, and a
        // manufacturer fallback of "ABCD" also matches "BC".
        if (cachedRomBrand != null) {
            return cachedRomBrand.contains(brand);
        }
        // Order decides ties: the first non-empty property wins. Each assignment overwrites
        // cachedBuildDisplay, so it ends up holding that property's value. isEmpty also covers the
        // null that getSystemProperty returns on failure.
        if (!TextUtils.isEmpty(cachedBuildDisplay = getSystemProperty(PROP_MIUI_VERSION))) {
            cachedRomBrand = BRAND_XIAOMI;
        } else if (!TextUtils.isEmpty(cachedBuildDisplay = getSystemProperty(PROP_EMUI_VERSION))) {
            cachedRomBrand = BRAND_HUAWEI;
        } else if (!TextUtils.isEmpty(cachedBuildDisplay = getSystemProperty(PROP_OPPO_VERSION))) {
            cachedRomBrand = BRAND_OPPO;
        } else if (!TextUtils.isEmpty(cachedBuildDisplay = getSystemProperty(PROP_VIVO_VERSION))) {
            cachedRomBrand = BRAND_VIVO;
        } else if (!TextUtils.isEmpty(cachedBuildDisplay = getSystemProperty(PROP_SMARTISAN_VERSION))) {
            cachedRomBrand = BRAND_SMARTISAN;
        } else if ((cachedBuildDisplay = Build.DISPLAY).toUpperCase().contains(BRAND_MEIZU)) {
            cachedRomBrand = BRAND_MEIZU;
        } else {
            // The fallback uses the upper-cased manufacturer name as the brand, so the brand can
            // be any string, not only one of the constants.
            cachedBuildDisplay = "unknown";
            cachedRomBrand = Build.MANUFACTURER.toUpperCase();
        }
        return cachedRomBrand.contains(brand);
    }

    private static boolean matchesUiVersion(String brand) {
        // An empty cache runs getprop again, so while the property is unset every call starts the
        // command.
        if (TextUtils.isEmpty(cachedUiVersion)) {
            cachedUiVersion = getSystemProperty(PROP_UI_VERSION);
        }
        return !TextUtils.isEmpty(cachedUiVersion) && cachedUiVersion.contains(brand);
    }

    /**
     * 获取Rom品牌值，如BRAND_MEIZU。
     * 判断Rom类型要使用isRomBrand方法
     */
    public static String getRomBrand() {
        // isRomBrand("") is called only to fill the caches; its result is ignored.
        if (cachedRomBrand == null) {
            // 初始化所有静态值
            isRomBrand("");
        }

        return cachedRomBrand;
    }

    /**
     * 通过调用getprop命令获取特定的Android系统属性
     *
     * @param propName 属性名称
     * @return 对应属性值
     */
    public static String getSystemProperty(String propName) {
        // Returns only the first output line, or null when the command cannot start or prints
        // nothing. Errors are printed and swallowed, and the process is destroyed without waiting
        // for it.
        String line = null;
        BufferedReader input = null;
        java.lang.Process p = null;
        try {
            p = Runtime.getRuntime().exec("getprop " + propName);
            input = new BufferedReader(new InputStreamReader(p.getInputStream()), 1024);
            line = input.readLine();
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            if (input != null) {
                try {
                    input.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (p != null) {
                p.destroy();
            }
        }
        return line;
    }

    public static boolean is360Ui() {
        // Reads the UI-version property, not the cached brand.
        return matchesUiVersion("360UI");
    }

    /**
     * 获取Rom版本值，无法识别时为"unknown"
     */
    public static String getBuildDisplay() {
        if (cachedBuildDisplay == null) {
            // 初始化所有静态值
            isRomBrand("");
        }
        return cachedBuildDisplay;
    }

    public static boolean isZte() {
        return isRomBrand(BRAND_ZTE);
    }

    public static boolean isVivo() {
        return isRomBrand(BRAND_VIVO);
    }

    public static boolean isSony() {
        return isRomBrand(BRAND_SONY);
    }

    public static boolean isSmartisan() {
        return isRomBrand(BRAND_SMARTISAN);
    }

    public static boolean isQiku() {
        // Matches either the constant or any brand containing "360", since isRomBrand tests
        // substrings.
        return isRomBrand(BRAND_QIKU) || isRomBrand("360");
    }

    public static boolean isSamsung() {
        return isRomBrand(BRAND_SAMSUNG);
    }

    public static boolean isOppo() {
        return isRomBrand(BRAND_OPPO);
    }

    public static boolean isOneplus() {
        return isRomBrand(BRAND_ONEPLUS);
    }

    public static boolean isLetv() {
        return isRomBrand(BRAND_LETV);
    }

    public static boolean isXiaomi() {
        return isRomBrand(BRAND_XIAOMI);
    }

    public static boolean isLenovo() {
        return isRomBrand(BRAND_LENOVO);
    }

    public static boolean isLg() {
        return isRomBrand(BRAND_LG);
    }

    public static boolean isYulong() {
        return isRomBrand(BRAND_YULONG);
    }

    public static boolean isMeizu() {
        return isRomBrand(BRAND_MEIZU);
    }

    public static boolean isHuawei() {
        return isRomBrand(BRAND_HUAWEI);
    }


}
