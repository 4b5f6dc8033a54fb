/*
 * Detects the device's vendor and ROM and measures its screen, mostly from `Build` fields, system
 * properties, build.prop and display metrics. Most answers are cached in static fields after the
 * first call and are never refreshed. `isRom` fills `romName` and `romVersion` together;
 * `getRomName`, `getRomVersion` and the vendor checks built on it all go through that first probe.
 * `navBarCache` is shared by `hasNavigationBarDevice` and `hasNavigationBarWithContext`, so
 * whichever runs first fixes the answer for both. Screen size lives in public fields that
 * `updateScreenInfo` fills and `getScreenWidth`/`getScreenHeight` refresh on demand.
 */
package com.bytedance.common.utility;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Point;
import android.net.Proxy;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Surface;
import android.view.ViewConfiguration;
import android.view.Window;
import android.view.WindowManager;

import com.app.core.DisplayCompat;
import com.app.core.SystemPropertyUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;

public final class DeviceUtils {
    private static final String TAG = "DeviceUtils";
    private static final int BUFFER_SIZE = 1024;
    /**
     * `null` means the check has not run yet; `isCoolpad` and `isEmui` store their first answer
     * here and return it from then on.
     */
    private static Boolean cachedCoolpad;
    private static Boolean cachedEmui;
    private static boolean miuiChecked;  //是否检测
    private static boolean miuiResult;   //是否为miui
   /**
    * Lazily loaded copy of /system/build.prop, filled by `readBuildProp` under the class lock;
    * `volatile` lets the unlocked outer null check see a fully built object.
    */
   private static volatile Properties buildProps = null;
    /**
     * Width and height in the device's natural orientation, written only by `updateScreenInfo`;
     * until `screenInfoReady` is true they still hold 0.
     */
    public static int screenWidth;
    private static String miuiVersion;
    public static int screenHeight;
    public static boolean screenInfoReady;
    /**
     * -1 means build.prop has not been read; `getHwEmuiApiLevel` replaces it with 0 or the parsed
     * level on first use.
     */
    private static int hwEmuiApiLevel = -1;
    /**
     * Values `romName` can take. The lowercase `ROM_SAMSUNG` and `ROM_ZTE` are also the substrings
     * searched for in the manufacturer.
     */
    public static final String ROM_MIUI = "MIUI";
    public static final String ROM_EMUI = "EMUI";
    public static final String ROM_FLYME = "FLYME";
    public static final String ROM_SMARTISAN = "SMARTISAN";
    public static final String ROM_OPPO = "OPPO";
    public static final String ROM_QIONEE = "QIONEE";
    public static final String ROM_SAMSUNG = "samsung";
    static final String NAVIGATION_BAR_HEIGHT = "navigation_bar_height";
    public static final String ROM_QIKU = "QIKU";
    public static final String ROM_VIVO = "VIVO";
    public static final String ROM_ZTE = "zte";
    public static final String ROM_LENOVO = "LENOVO";

    /**
     * Properties probed by `isRom` in declaration order, from the MIUI name down to the Lenovo
     * one; the first non-empty answer names the ROM.
     */
    private static final String PROP_EMUI_VERSION = "ro.build.version.emui";
   private static final String PROP_MIUI_VERSION_NAME = "ro.miui.ui.version.name";
    private static final String PROP_OPPO_VERSION = "ro.build.version.opporom";
    private static final String PROP_VIVO_VERSION = "ro.vivo.os.version";
    private static final String PROP_SMARTISAN_VERSION = "ro.smartisan.version";
    private static final String PROP_GN_VERSION = "ro.gn.sv.version";
    private static final String PROP_LENOVO_VERSION = "ro.lenovo.lvp.version";
    private static final String PROPERTIES_CACHE_PREFS = "system_properties_cache";
    private static final String FORCE_FSG_NAV_BAR = "force_fsg_nav_bar";
    private static final String NAVIGATIONBAR_IS_MIN = "navigationbar_is_min";
    /**
     * Serves as the lock of `getSystemPropertyCached` and as the first place that method looks up
     * a key.
     */
    private static final Map<String, String> propertyCache = new HashMap<>();
    private static String romName;
    private static String romVersion;
    /**
     * Tri-state: -1 not yet computed, 0 no navigation bar, 1 navigation bar.
     */
    private static int navBarCache = -1;
    /**
     * 0 means not yet computed; `getStatusBarHeight` caches the first result here.
     */
    private static int statusBarHeight;

    private DeviceUtils() {
    }

    /**
     * Re-reads the display on the first call, and on every call while
     * `hasNavigationBarWithContext` is true; otherwise it returns the cached width.
     */
    public static int getScreenWidth(Context context) {
        if (!screenInfoReady || hasNavigationBarWithContext(context)) {
            updateScreenInfo(context);
        }
        return screenWidth;
    }

    public static int getScreenHeight(Context context) {
        if (!screenInfoReady || hasNavigationBarWithContext(context)) {
            updateScreenInfo(context);
        }
        return screenHeight;
    }

    /**
     * Returns the telephony device id, falling back to the Wi-Fi MAC address when the id is empty
     * or equals the fixed zero string.
     */
    public static String getDeviceIdOrMac(Context context) {
        String deviceId = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
        if (TextUtils.isEmpty(deviceId) || "000000000000000".equals(deviceId)) {
            deviceId = ((WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE)).getConnectionInfo().getMacAddress();
        }
        return deviceId;
    }

    /**
     * Reads ro.build.hw_emui_api_level straight from build.prop, without the `readBuildProp`
     * cache, and remembers the result. A missing file, a missing key or an unparsable value all
     * leave 0; for example, a value of "11" yields 11.
     */
    public static int getHwEmuiApiLevel() {
        if (hwEmuiApiLevel > -1) {
            return hwEmuiApiLevel;
        }
        // Set before any I/O so that every failure path below still caches 0 and the file is never
        // read twice.
        hwEmuiApiLevel = 0;
        FileInputStream fi = null;
        Properties prop = new Properties();
        File file = new File(Environment.getRootDirectory(), "build.prop");
        if (file.exists()) {
            try {
                fi = new FileInputStream(file);
                prop.load(fi);
                fi.close();
            } catch (Exception e) {
                e.printStackTrace();
                if (fi != null) {
                    try {
                        fi.close();
                    } catch (Exception closeEx) {
                        closeEx.printStackTrace();
                    }
                }
            } catch (Throwable th) {
                if (fi != null) {
                    try {
                        fi.close();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // Errors that are not `Exception`s, for example `OutOfMemoryError`, are rethrown
                // after the stream is closed.
                throw th;
            }
        }
        if (prop.containsKey("ro.build.hw_emui_api_level")) {
            String value = prop.getProperty("ro.build.hw_emui_api_level");
            try {
                hwEmuiApiLevel = Integer.parseInt(value);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return hwEmuiApiLevel;
    }

    /**
     * Only the exact value "tablet" of ro.build.characteristics passes through; an empty value or
     * any other value becomes "phone".
     */
    private static String getDeviceType(Context context) {
        String prop = getSystemPropertyCached(context, "ro.build.characteristics");
        if (TextUtils.isEmpty(prop) || !prop.equals("tablet")) {
            return "phone";
        }
        return prop;
    }

    public static double getEmuiVersion() {
        try {
            String version = getSystemProperty(PROP_EMUI_VERSION);
            // Parses what follows the first underscore, so "EmotionUI_4.1" gives 4.1. With no
            // underscore, indexOf returns -1 and the whole string is parsed. A null or unparsable
            // value falls to the catch and yields 4.0.
            return Double.parseDouble(version.substring(version.indexOf("_") + 1));
        } catch (Exception e) {
            e.printStackTrace();
            return 4.0d;
        }
    }

    /**
     * Looks the dimen up among framework resources and measures it twice, with the app's resources
     * and with the system's. The larger system value is returned as is. Otherwise the app value is
     * rescaled by the ratio of system to app density, for example 72 px at system density 2.0 and
     * app density 3.0 gives round(72*2/3) = 48. An unknown name returns 0.
     */
    public static int getSystemDimenPixelSize(Context context, String resName) {
        try {
            int resId = Resources.getSystem().getIdentifier(resName, "dimen", "android");
            if (resId <= 0) {
                return 0;
            }
            int currentSize = context.getResources().getDimensionPixelSize(resId);
            int baseSize = Resources.getSystem().getDimensionPixelSize(resId);
            if (baseSize >= currentSize) {
                return baseSize;
            }
            return Math.round((((float) currentSize) * Resources.getSystem().getDisplayMetrics().density) / context.getResources().getDisplayMetrics().density);
        } catch (android.content.res.Resources.NotFoundException e) {
            return 0;
        }
    }

    public static String getManufacturer() {
        String manufacturer = Build.MANUFACTURER;
        return manufacturer == null ? "" : manufacturer.trim();
    }

    /**
     * Runs the `isRom` probe only for its side effect of filling `romName` and `romVersion`; the
     * boolean it returns is ignored.
     */
    public static String getRomName() {
        if (romName == null) {
            isRom("");
        }
        return romName;
    }

    /**
     * After the first call this is a plain string compare against the cached name. The first call
     * runs one getprop process per property probe until one answers, so a MIUI device costs one
     * process and an unmatched device costs seven.
     */
    public static boolean isRom(String name) {
        if (romName != null) {
            return romName.equals(name);
        }
        romVersion = execGetprop(PROP_MIUI_VERSION_NAME);
        if (!TextUtils.isEmpty(romVersion)) {
            romName = "MIUI";
        } else {
            romVersion = execGetprop(PROP_EMUI_VERSION);
            if (!TextUtils.isEmpty(romVersion)) {
                romName = ROM_EMUI;
            } else {
                romVersion = execGetprop(PROP_OPPO_VERSION);
                if (!TextUtils.isEmpty(romVersion)) {
                    romName = ROM_OPPO;
                } else {
                    romVersion = execGetprop(PROP_VIVO_VERSION);
                    if (!TextUtils.isEmpty(romVersion)) {
                        romName = "VIVO";
                    } else {
                        romVersion = execGetprop(PROP_SMARTISAN_VERSION);
                        if (!TextUtils.isEmpty(romVersion)) {
                            romName = "SMARTISAN";
                        } else {
                            romVersion = execGetprop(PROP_GN_VERSION);
                            if (!TextUtils.isEmpty(romVersion)) {
                                romName = ROM_QIONEE;
                            } else {
                                romVersion = execGetprop(PROP_LENOVO_VERSION);
                                if (!TextUtils.isEmpty(romVersion)) {
                                    romName = ROM_LENOVO;
                                } else if (getManufacturer().toLowerCase(Locale.getDefault()).contains(ROM_SAMSUNG)) {
                                    romName = ROM_SAMSUNG;
                                } else if (getManufacturer().toLowerCase(Locale.getDefault()).contains(ROM_ZTE)) {
                                    romName = ROM_ZTE;
                                } else {
                                    // The display id is upper-cased before the search, so "Flyme
                                    // 6.1" and "flyme" both match.
                                    romVersion = Build.DISPLAY;
                                    if (romVersion.toUpperCase(Locale.getDefault()).contains(ROM_FLYME)) {
                                        romName = ROM_FLYME;
                                    } else {
                                        romVersion = "unknown";
                                        // The fallback name is the upper-cased manufacturer, so a
                                        // manufacturer "xiaomi" yields "XIAOMI". Lookups such as
                                        // `isRom(ROM_QIKU)` can only succeed through this branch.
                                        romName = Build.MANUFACTURER.toUpperCase(Locale.getDefault());
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        return romName.equals(name);
    }

    /**
     * Exact `Build.DEVICE` values treated as having a navigation bar on the Huawei branch of the
     * nav-bar cache; `TextUtils.equals` makes a null device simply not match.
     */
    private static boolean isHuaweiNavBarDevice(String device) {
        if (TextUtils.equals(device, "HWTAH")) {
            return true;
        }
        if (TextUtils.equals(device, "unknownRLI")) {
            return true;
        }
        if (TextUtils.equals(device, "unknownRHA")) {
            return true;
        }
        if (TextUtils.equals(device, "HWTAH-C")) {
            return true;
        }
        return false;
    }

    /**
     * Exact `Build.DEVICE` values treated as having a navigation bar on the Samsung branch of the
     * nav-bar cache.
     */
    private static boolean isNavBarDevice(String device) {
        if (TextUtils.equals(device, "winner")) {
            return true;
        }
        if (TextUtils.equals(device, "zodiac")) {
            return true;
        }
        return false;
    }

    /**
     * Casts the context to `Activity`, so callers must pass an Activity or get a
     * `ClassCastException`; returns 0 below API 14 or when no bar is detected.
     */
    public static int getNavigationBarHeight(Context context) {
        if (Build.VERSION.SDK_INT >= 14 && hasNavigationBar((Activity) context)) {
            return getSystemDimenPixelSize(context, "navigation_bar_height");
        }
        return 0;
    }

    /**
     * Asks a static `hasSmartBar` method on `Build` through reflection, only on Meizu brands. If
     * that lookup fails, devices "mx" and "m9" report false and every other Meizu device reports
     * true.
     */
    public static boolean hasSmartBar() {
        if (!isMeizu()) {
            return false;
        }
        try {
            return ((Boolean) Class.forName("android.os.Build").getMethod("hasSmartBar", new Class[0]).invoke(null, new Object[0])).booleanValue();
        } catch (Exception e) {
            e.printStackTrace();
            String device = Build.DEVICE;
            if (device.equals("mx") || device.equals("m9")) {
                return false;
            }
            return true;
        }
    }

    /**
     * Double-checked lazy load of build.prop. `buildProps` is assigned in the finally block, so a
     * failed or partial load still caches whatever was read and is never retried. The
     * `IOException` reaches only the caller that triggered the load.
     */
    private static String readBuildProp(String prop) throws IOException {
        if (buildProps == null) {
            synchronized (DeviceUtils.class) {
                if (buildProps == null) {
                    Properties props = new Properties();
                    FileInputStream in = null;
                    try {
                        in = new FileInputStream(new File(Environment.getRootDirectory(), "build.prop"));
                        props.load(in);
                    } finally {
                        buildProps = props;
                        if (in != null) {
                            try {
                                in.close();
                            } catch (IOException closeEx) {
                                closeEx.printStackTrace();
                            }
                        }
                    }
                }
            }
        }
        return buildProps.getProperty(prop);
    }

    /**
     * A rotation of 90 or 270 degrees swaps the metrics, so the value stays tied to the
     * device's natural orientation rather than the current one.
     */
    public static int getDisplayHeight(Context context) {
        DisplayMetrics dm = new DisplayMetrics();
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        wm.getDefaultDisplay().getMetrics(dm);
        // `getOrientation` yields the `Surface.ROTATION_*` constant that the ternary below tests.
        int rotation = wm.getDefaultDisplay().getOrientation();
        return (rotation == Surface.ROTATION_90 || rotation == Surface.ROTATION_270) ? dm.widthPixels : dm.heightPixels;
    }

    /**
     * Uses the framework status_bar_height dimen when it exists and is non-zero, else 25 dp
     * converted by `UIUtils.dip2Px`. The first result is cached for the process lifetime.
     */
    public static int getStatusBarHeight(Context context) {
        if (statusBarHeight > 0) {
            return statusBarHeight;
        }
        int result = 0;
        int resId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resId > 0) {
            result = context.getResources().getDimensionPixelSize(resId);
        }
        if (result == 0) {
            result = (int) UIUtils.dip2Px(context, 25.0f);
        }
        statusBarHeight = result;
        return result;
    }

    /**
     * Mirror of `getDisplayHeight`: in 90 and 270 degree rotation it returns the current height,
     * giving the width in natural orientation.
     */
    public static int getDisplayWidth(Context context) {
        DisplayMetrics dm = new DisplayMetrics();
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        wm.getDefaultDisplay().getMetrics(dm);
        int rotation = wm.getDefaultDisplay().getOrientation();
        return (rotation == Surface.ROTATION_90 || rotation == Surface.ROTATION_270) ? dm.heightPixels : dm.widthPixels;
    }

    public static String getSystemProperty(String property) {
        return SystemPropertyUtils.getProperty(property);
    }

    // Total memory in bytes, read from the first line of /proc/meminfo (given in kB)
    public static long getTotalMemory() {
        BufferedReader localBufferedReader = null;
        try {
            localBufferedReader = new BufferedReader(new FileReader("/proc/meminfo"), 8192);
            // A first line like "MemTotal:   3842412 kB" splits on whitespace into "MemTotal:",
            // "3842412" and "kB". Index 1 is widened to long before multiplying, giving
            // 3842412*1024 = 3934629888 bytes without int overflow. Any parse or read failure
            // returns 0.
            return ((long) Integer.parseInt(localBufferedReader.readLine().split("\\s+")[1])) * 1024;
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        } finally {
            if (localBufferedReader != null) {
                try {
                    localBufferedReader.close();
                } catch (IOException closeEx) {
                    closeEx.printStackTrace();
                }
            }
        }
    }

    /**
     * Looks the key up in the in-memory map, then in the system_properties_cache preferences, then
     * in the live system property. Only a non-empty live value is written back, asynchronously
     * through `apply`. An empty value is therefore asked for again on every call, and an exception
     * is logged and returns what was found so far, possibly null. Despite its name, `startWith` is
     * used as an exact key.
     */
    public static String getSystemPropertyCached(Context context, String startWith) {
        String value;
        synchronized (propertyCache) {
            value = propertyCache.get(startWith);
            if (StringHelper.isEmpty(value)) {
                try {
                    SharedPreferences pref = context.getSharedPreferences(PROPERTIES_CACHE_PREFS, Context.MODE_PRIVATE);
                    value = pref.getString(startWith, null);
                    if (StringHelper.isEmpty(value)) {
                        value = getSystemProperty(startWith);
                        if (!StringHelper.isEmpty(value)) {
                            SharedPreferences.Editor editor = pref.edit();
                            editor.putString(startWith, value);
                            editor.apply();
                        }
                    }
                } catch (Exception ex) {
                    LogUtils2.error(TAG, "getSystemProperties in sp error", ex);
                }
            }
        }
        return value;
    }

    /**
     * Like `getRomName`, triggers the one-time `isRom` probe when nothing is cached yet.
     */
    public static String getRomVersion() {
        if (romVersion == null) {
            isRom("");
        }
        return romVersion;
    }

    /**
     * Runs the shell command "getprop <prop>" and returns the first line of its output. It returns
     * null when the process prints nothing or an `IOException` occurs. The finally block closes
     * the reader again, which is harmless, and always destroys the process so it cannot linger.
     */
    public static String execGetprop(String prop) {
        BufferedReader bufferedReader = null;
        java.lang.Process process = null;
        try {
            process = Runtime.getRuntime().exec("getprop " + prop);
            bufferedReader = new BufferedReader(new InputStreamReader(process.getInputStream(), "UTF-8"), BUFFER_SIZE);
            String readLine = bufferedReader.readLine();
            bufferedReader.close();

            return readLine;
        } catch (IOException e) {
            return null;
        } finally {
            if (bufferedReader != null) {
                try {
                    bufferedReader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (process != null) {
                process.destroy();
            }
        }
    }

    /**
     * Returns false early when the force_fsg_nav_bar global setting is non-zero, or on EMUI when
     * navigationbar_is_min is non-zero. Otherwise it reports a bar when the real screen is larger
     * than the app's display area in either dimension. For example, real 1080x2340 against
     * 1080x2208 gives true.
     */
    public static boolean hasNavigationBar(Activity activity) {
        boolean hasStandardMenuKey = false;
        if (Build.VERSION.SDK_INT >= 17) {
            if (Settings.Global.getInt(activity.getContentResolver(), FORCE_FSG_NAV_BAR, 0) != 0) {
                return false;
            }
            if (isEmui()) {
                // EMUI 3 and pre-Lollipop builds keep navigationbar_is_min in the System settings
                // table, the others in the Global table.
                if (isEmui3() || Build.VERSION.SDK_INT < 21) {
                    if (Settings.System.getInt(activity.getContentResolver(), NAVIGATIONBAR_IS_MIN, 0) != 0) {
                        return false;
                    }
                } else if (Settings.Global.getInt(activity.getContentResolver(), NAVIGATIONBAR_IS_MIN, 0) != 0) {
                    return false;
                }
            }
        }
        Display display = activity.getWindowManager().getDefaultDisplay();
        DisplayMetrics realDisplayMetrics = new DisplayMetrics();
        // Below API 17 the real metrics stay zero, so both differences are negative and the method
        // returns false.
        if (Build.VERSION.SDK_INT >= 17) {
            display.getRealMetrics(realDisplayMetrics);
        }
        int realHeight = realDisplayMetrics.heightPixels;
        int realWidth = realDisplayMetrics.widthPixels;
        DisplayMetrics displayMetrics = new DisplayMetrics();
        display.getMetrics(displayMetrics);
        int displayHeight = displayMetrics.heightPixels;
        int displayWidth = displayMetrics.widthPixels;
        if (realWidth - displayWidth > 0 || realHeight - displayHeight > 0) {
            hasStandardMenuKey = true;
        }
        return hasStandardMenuKey;
    }

    /**
     * Stores width and height in natural orientation by swapping them in 90 and 270 degree
     * rotation. A null context or a missing window service leaves the fields and `screenInfoReady`
     * unchanged.
     */
    public static void updateScreenInfo(Context context) {
        if (context != null) {
            DisplayMetrics dm = new DisplayMetrics();
            WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            if (wm != null) {
                wm.getDefaultDisplay().getMetrics(dm);
                int rotation = wm.getDefaultDisplay().getOrientation();
                if (rotation == Surface.ROTATION_90 || rotation == Surface.ROTATION_270) {
                    screenWidth = dm.heightPixels;
                    screenHeight = dm.widthPixels;
                } else {
                    screenWidth = dm.widthPixels;
                    screenHeight = dm.heightPixels;
                }
                screenInfoReady = true;
            }
        }
    }

    @SuppressLint("NewApi")
    public static boolean hasSoftMenuKey(Context context) {
        if (Build.VERSION.SDK_INT >= 14) {
            return !ViewConfiguration.get(context).hasPermanentMenuKey();
        }
        return false;
    }

    /**
     * Reads the MIUI version name once from build.prop. A failure or an absent key stores "" so
     * later calls skip the read; the `isMiuiV*` checks compare against this value.
     */
    private static void loadMiuiVersion() {
        if (miuiVersion == null) {
            try {
                miuiVersion = readBuildProp(PROP_MIUI_VERSION_NAME);
            } catch (IOException localIOException) {
                localIOException.printStackTrace();
            }
            if (miuiVersion == null) {
                miuiVersion = "";
            }
        }
    }

    /**
     * Calls the hidden static `Build.getString` through reflection for the EMUI version property.
     * A non-empty value other than "unknown" means EMUI. Any throwable counts as not EMUI, and
     * that answer is cached as well.
     */
    public static boolean isEmui() {
        if (cachedEmui != null) {
            return cachedEmui.booleanValue();
        }
        boolean emui = false;
        try {
            Method method = Build.class.getDeclaredMethod("getString", new Class[]{String.class});
            method.setAccessible(true);
            Object hwVersion = method.invoke(null, new Object[]{PROP_EMUI_VERSION});
            if ((hwVersion instanceof String) && !StringHelper.isEmpty((String) hwVersion) && !"unknown".equals(hwVersion)) {
                emui = true;
            }
        } catch (Throwable th) {
            th.printStackTrace();
        }
        cachedEmui = Boolean.valueOf(emui);
        return emui;
    }

    /**
     * True when the brand contains "coolpad" in any case; an empty brand is cached as false.
     */
    public static boolean isCoolpad() {
        if (cachedCoolpad != null) {
            return cachedCoolpad.booleanValue();
        }
        if (TextUtils.isEmpty(Build.BRAND)) {
            cachedCoolpad = Boolean.valueOf(false);
        } else {
            cachedCoolpad = Boolean.valueOf(Build.BRAND.toLowerCase(Locale.getDefault()).contains("coolpad"));
        }
        return cachedCoolpad.booleanValue();
    }

    /**
     * A case-sensitive prefix test on `Build.DISPLAY`, unlike `isRom`, which upper-cases and
     * searches anywhere in the string.
     */
    public static boolean isFlyme() {
        return Build.DISPLAY.startsWith("Flyme");
    }

    public static boolean isFlyme2() {
        return Build.DISPLAY.startsWith("Flyme 2");
    }

    // Checks the current call stack for Xposed frames
    public static boolean isXposedHooked() {
        try {
            // The exception is only built, never thrown, to capture the current call stack.
            for (StackTraceElement element : new Exception("hook").getStackTrace()) {
                if (element.getClassName().contains("de.robv.android.xposed")) {
                    return true;
                }
            }
        } catch (Throwable th) {
        }
        return false;
    }
    //检测flyme大版本号为7
    public static boolean isFlyme7() {
        return Build.DISPLAY.startsWith("Flyme 7");
    }
    //检测flyme大版本号为4
    public static boolean isFlymeOs4() {
        return Build.DISPLAY.startsWith("Flyme OS 4");
    }
    //检测flyme大版本号为5
    public static boolean isFlyme5() {
        return Build.DISPLAY.startsWith("Flyme 5");
    }
    //检测flyme大版本号为6
    public static boolean isFlyme6() {
        return Build.DISPLAY.startsWith("Flyme 6");
    }

    /**
     * Computes and caches the shared nav-bar flag from the device lists alone. Unlike
     * `hasNavigationBarWithContext`, it never checks the posture sensor, so calling it first can
     * fix a false answer for both methods.
     */
    public static boolean hasNavigationBarDevice() {
        if (navBarCache > -1) {
            return navBarCache > 0;
        } else {
            navBarCache = 0;
            if (isSamsung() && isNavBarDevice(Build.DEVICE)) {
                navBarCache = 1;
            } else if (isHuawei() && isHuaweiNavBarDevice(Build.DEVICE)) {
                navBarCache = 1;
            }
            return navBarCache > 0;
        }
    }

    /**
     * Same decision as `hasNavigationBarDevice`, but a Huawei device also qualifies when it
     * declares the posture-sensor feature; the result goes into the shared `navBarCache`.
     */
    public static boolean hasNavigationBarWithContext(Context context) {
        if (navBarCache > -1) {
            return navBarCache > 0;
        } else {
            navBarCache = 0;
            if (isSamsung() && isNavBarDevice(Build.DEVICE)) {
                navBarCache = 1;
            } else if (isHuawei() && (isHuaweiNavBarDevice(Build.DEVICE) || hasHuaweiPostureSensor(context))) {
                navBarCache = 1;
            }
            return navBarCache > 0;
        }
    }
    //检测华为
    public static boolean isHuawei() {
        // Substring test on the upper-cased manufacturer, so "Huawei" and "HUAWEI" both match.
        return Build.MANUFACTURER != null && Build.MANUFACTURER.toUpperCase(Locale.getDefault()).contains("HUAWEI");
    }

    /**
     * All three of brand, manufacturer and model must contain "htc" in any case.
     */
    public static boolean isHtc() {
        if (Build.BRAND != null && Build.BRAND.toLowerCase(Locale.getDefault()).contains("htc") && Build.MANUFACTURER != null && Build.MANUFACTURER.toLowerCase(Locale.getDefault()).contains("htc") && Build.MODEL != null && Build.MODEL.toLowerCase(Locale.getDefault()).contains("htc")) {
            return true;
        }
        return false;
    }
    //检查华为EMUI 3
    public static boolean isEmui3() {
        // Only checked on Huawei manufacturers. It matches the exact value "EmotionUI 3" or any
        // value containing "EmotionUI_3.1" or "EmotionUI_3.0".
        if (isHuawei()) {
            String val = getSystemProperty(PROP_EMUI_VERSION);
            if ("EmotionUI 3".equals(val) || (val != null && val.contains("EmotionUI_3.1"))) {
                return true;
            }
            if (val != null && val.contains("EmotionUI_3.0")) {
                return true;
            }
        }
        return false;
    }

    /**
     * Asks the package manager for the posture-sensor system feature; a null context, a null
     * package manager or any throwable yields false.
     */
    private static boolean hasHuaweiPostureSensor(Context context) {
        try {
            if (context != null && context.getPackageManager() != null && context.getPackageManager().hasSystemFeature("com.huawei.hardware.sensor.posture")) {
                return true;
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Exact, case-insensitive match of brand or manufacturer against either name; a null field
     * simply fails `equalsIgnoreCase`.
     */
    public static boolean isLenovoOrMotorola() {
        return "lenovo".equalsIgnoreCase(Build.BRAND) || "lenovo".equalsIgnoreCase(Build.MANUFACTURER) || "motorola".equalsIgnoreCase(Build.BRAND) || "motorola".equalsIgnoreCase(Build.MANUFACTURER);
    }

    /**
     * Devices flagged with a navigation bar are never large pads. Otherwise both width and height
     * must reach the minimum pixel sizes taken from this library's dimen resources.
     */
    public static boolean isLargePadSize(Context context, int width, int height) {
        if (hasNavigationBarWithContext(context)) {
            return false;
        }
        Resources res = context.getResources();
        int minWidth = res.getDimensionPixelSize(R.dimen.mohist_utility_large_pad_min_width);
        int minHeight = res.getDimensionPixelSize(R.dimen.mohist_utility_large_pad_min_height);
        if (width < minWidth || height < minHeight) {
            return false;
        }
        return true;
    }

    /**
     * Brand or manufacturer must be exactly "lge" ignoring case, and the model must contain "lg".
     */
    public static boolean isLgDevice() {
        return ("lge".equalsIgnoreCase(Build.BRAND) || "lge".equalsIgnoreCase(Build.MANUFACTURER)) && Build.MODEL != null && Build.MODEL.toLowerCase(Locale.getDefault()).contains("lg");
    }

    /**
     * Takes the display size through `DisplayCompat` and passes it to `isLargePadSize`, so the
     * same nav-bar and minimum-size rules apply.
     */
    public static boolean isLargePadDisplay(Display display, Context context) {
        Point displaySize = new Point();
        DisplayCompat.fillDisplaySize(display, displaySize);
        return isLargePadSize(context, displaySize.x, displaySize.y);
    }

    /**
     * Lower-cases with `Locale.ENGLISH`, so the "meizu" substring test does not depend on the
     * user's locale.
     */
    public static boolean isMeizu() {
        boolean meizu = false;
        if (Build.BRAND == null) {
            return false;
        }
        if (Build.BRAND.toLowerCase(Locale.ENGLISH).indexOf("meizu") > -1) {
            meizu = true;
        }
        return meizu;
    }

    /**
     * MIUI is detected by whether the class miui.os.Build can be loaded. Both outcomes are cached
     * after the first attempt.
     */
    public static boolean isMiui() {
        if (!miuiChecked) {
            try {
                Class.forName("miui.os.Build");
                miuiResult = true;
            } catch (Exception e) {
            }
            miuiChecked = true;
        }
        return miuiResult;
    }
    //检测miui版本是否为6
    public static boolean isMiuiV6() {
        // The value is compared exactly, so a version name such as "V6.1" matches none of the
        // `isMiuiV*` checks.
        loadMiuiVersion();
        return "V6".equals(miuiVersion);
    }

    //检测miui版本是否为7
    public static boolean isMiuiV7() {
        loadMiuiVersion();
        return "V7".equals(miuiVersion);
    }
    //检测miui版本是否为8
    public static boolean isMiuiV8() {
        loadMiuiVersion();
        return "V8".equals(miuiVersion);
    }
    //检测Miui版本是为9
    public static boolean isMiuiV9() {
        loadMiuiVersion();
        return "V9".equals(miuiVersion);
    }

    /**
     * Requires the exact upper-case brand "ONEPLUS" and API 21 or later.
     */
    public static boolean isOnePlus() {
        return Build.BRAND.equals("ONEPLUS") && Build.VERSION.SDK_INT >= 21;
    }

    /**
     * Same test as `isColorOs`: true when `isRom` found the OPPO version property.
     */
    public static boolean isOppo() {
        return isRom(ROM_OPPO);
    }

    /**
     * Returns false for a null context, resources or configuration; otherwise it is true only when
     * ro.build.characteristics is "tablet".
     */
    public static boolean isTablet(Context context) {
        if (context == null || context.getResources() == null || context.getResources().getConfiguration() == null) {
            return false;
        }
        return "tablet".equals(getDeviceType(context));
    }

    /**
     * No property probe in `isRom` yields these names, so this is true only when the upper-cased
     * manufacturer fallback equals "QIKU" or "360".
     */
    public static boolean isQikuOr360() {
        return isRom(ROM_QIKU) || isRom("360");
    }

    public static boolean isSamsung() {
        return ROM_SAMSUNG.equalsIgnoreCase(Build.BRAND) || ROM_SAMSUNG.equalsIgnoreCase(Build.MANUFACTURER);
    }

    public static boolean isSamsungSpecificBuild() {
        // Samsung device whose display id contains this exact build string.
        if (isSamsung() && Build.DISPLAY.contains("G3608ZMU1AOA4")) {
            return true;
        }
        return false;
    }

    public static boolean isSmartisan() {
        return isRom(ROM_SMARTISAN);
    }

    /**
     * True for Samsung on any 4.4.4 release, or on 4.4.2 when `Build.DEVICE` starts with "klte".
     */
    public static boolean isSamsungKitKat() {
        if (isSamsung()) {
            if (Build.VERSION.RELEASE.startsWith("4.4.4")) {
                return true;
            }
            if (Build.VERSION.RELEASE.startsWith("4.4.2") && Build.DEVICE.startsWith("klte")) {
                return true;
            }
        }
        return false;
    }

    public static boolean isSamsungLollipop() {
        return isSamsung() && Build.VERSION.SDK_INT >= 21;
    }

    public static boolean isMeizuMx3() {
        if (isMeizu()) {
            return "mx3".equalsIgnoreCase(Build.DEVICE);
        }
        return false;
    }

    /**
     * Reads the dark-mode flag constant from the MIUI `LayoutParams` class and calls the window's
     * `setExtraFlags` through reflection. The first argument is the flag when `darkMode` is true
     * and 0 otherwise, and the second is always the flag. On non-MIUI systems the lookup throws,
     * and the stack trace is only printed.
     */
    public static void setMiuiStatusBarDarkMode(boolean darkMode, Window window) {
        try {
            Class<?> clazz = window.getClass();
            Class<?> layoutParams = Class.forName("android.view.MiuiWindowManager$LayoutParams");
            int darkModeFlag = layoutParams.getField("EXTRA_FLAG_STATUS_BAR_DARK_MODE").getInt(layoutParams);
            Method extraFlagField = clazz.getMethod("setExtraFlags", new Class[]{Integer.TYPE, Integer.TYPE});
            Window window2;
            Object[] objArr;
            if (darkMode) {
                window2 = window;
                objArr = new Object[2];
                objArr[0] = Integer.valueOf(darkModeFlag);
                objArr[1] = Integer.valueOf(darkModeFlag);
                extraFlagField.invoke(window2, objArr);
                return;
            }
            window2 = window;
            objArr = new Object[2];
            objArr[0] = Integer.valueOf(0);
            objArr[1] = Integer.valueOf(darkModeFlag);
            extraFlagField.invoke(window2, objArr);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public static void setSecureWindow(Activity activity) {
        // `FLAG_SECURE` is passed as both the value and the mask, so only that bit of the window
        // flags changes; it keeps the window content out of screenshots.
        activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);

    }

    /**
     * True when brand, model or manufacturer contains "vivo" in any case, checked in that order.
     */
    public static boolean isVivo() {
        if (!TextUtils.isEmpty(Build.BRAND) && Build.BRAND.toLowerCase(Locale.getDefault()).contains("vivo")) {
            return true;
        }
        if (!TextUtils.isEmpty(Build.MODEL) && Build.MODEL.toLowerCase(Locale.getDefault()).contains("vivo")) {
            return true;
        }
        if (TextUtils.isEmpty(Build.MANUFACTURER) || !Build.MANUFACTURER.toLowerCase(Locale.getDefault()).contains("vivo")) {
            return false;
        }
        return true;
    }

    /**
     * From API 14 it reads the JVM http.proxyHost and http.proxyPort properties, with a missing
     * port taken as -1; a non-numeric port makes `Integer.parseInt` throw. A proxy counts only
     * when the host is non-empty and the port is not -1.
     */
    public static boolean hasHttpProxy(Context paramContext) {
        String host;
        int port;
        boolean hasProxy = false;
        if (Build.VERSION.SDK_INT >= 14) {
            host = System.getProperty("http.proxyHost");
            String rawPort = System.getProperty("http.proxyPort");
            if (rawPort == null) {
                rawPort = "-1";
            }
            port = Integer.parseInt(rawPort);
        } else {
            host = Proxy.getHost(paramContext);
            port = Proxy.getPort(paramContext);
        }
        if (!(TextUtils.isEmpty(host) || port == -1)) {
            hasProxy = true;
        }
        return hasProxy;
    }

    /**
     * On MIUI the system's own id provider is read through a wrapper that keeps its last OAID.
     */
    public static boolean useWrappedSource() {
        // True only when the first `isRom` probe found the MIUI version-name property.
        return isRom(ROM_MIUI);
    }

    /**
     * Set by the host to keep the OAID from being asked of HMS Core on devices that are not Huawei.
     */
    public static volatile boolean skipHuaweiOaid;

    /**
     * Returns the flag exactly as the host last set it; nothing in this class writes it.
     */
    public static boolean skipHuaweiSource() {
        return skipHuaweiOaid;
    }

    /**
     * What the display id of vivo's Funtouch OS and of Gionee's Amigo contain.
     */
    public static final String vivoRomKeyword = "funtouch";
    public static final String gioneeRomKeyword = "amigo";

    /**
     * Identical check to `isOppo`.
     */
    public static boolean isColorOs() {
        return isRom(ROM_OPPO);
    }
}
