/*
 * Gathers device facts: identifiers fetched through the statistics library, build brand and model,
 * screen sizes, network type, CPU core count, target SDK and a system-property check. Most getters
 * cache their first result in a static field, but the test differs: some refetch while the cached
 * value is empty, others only while it is null, so the latter keep an empty string for good.
 * Identifier, network and target SDK lookups read AppInfo2.getContext, so AppInfo2.setContext must
 * run first. Screen getters that take a Context read the display's real metrics on every call
 * instead of caching.
 */
package com.zenretec.library.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.app.core.NetworkInfoUtil;
import com.statistic2345.WlbInfoUtils;
import com.statistic2345.util.WlbDeviceUtils;
import com.statistic2345.util.WlbOAIDUtils;

import java.io.File;
import java.io.FileFilter;
import java.lang.reflect.Method;
import java.util.UUID;

public class DeviceInfo {
    private static String androidId;

    private static int cpuCount;
    /**
     * -1 marks "not yet read"; getTargetSdkVersion leaves it at -1 if the lookup throws, so the
     * next call tries again.
     */
    private static int targetSdkVersion = -1;
    /**
     * Paired with yunOsChecked so that isYunOs skips the property lookup once it has run and
     * returns this stored result.
     */
    private static boolean yunOs;
    private static boolean yunOsChecked;
    private static String brand;
    private static String model;
    private static String resolution;

    private static String oaid;
    private static String mac;
    private static String imei;
    private static String imsi;
    private static String iccid;

    private static String wlbUid;
    private static String wlbUuid;

    private static final String SYSTEM_PROPERTIES_CLASS = "android.os.SystemProperties";
    private static final String VM_NAME_PROPERTY = "java.vm.name";
    private static final String YUNOS_VERSION_PROPERTY = "ro.yunos.version";

    /**
     * 统计库提供的IMEI
     *
     * @return imei
     */
    public static String getImei() {
        // Checked with isEmpty, so an empty IMEI from the library is not kept and the lookup
        // repeats on the next call.
        if (TextUtils.isEmpty(imei)) {
            imei = WlbInfoUtils.getIMEI(AppInfo2.getContext(), "");
        }
        return imei;
    }

    /**
     * 获取OAID
     *
     * @return oaid，取不到时为""
     */
    public static String getOaid() {
        // Only null triggers a fetch; an empty OAID is cached, while a null one is fetched again
        // next time and reported as "".
        if (oaid == null) {
            oaid = WlbOAIDUtils.getOaid();
        }
        return oaid == null ? "" : oaid;
    }

    /**
     * 统计库提供的uid
     *
     * @return wlbUid
     */
    public static String getWlbUid() {
        if (TextUtils.isEmpty(wlbUid)) {
            wlbUid = WlbInfoUtils.getWlbUid(AppInfo2.getContext(), "");
        }
        return wlbUid;
    }

    /**
     * 统计库提供的uuid
     *
     * @return wlbUuid
     */
    public static String getWlbUuid() {
        // Unlike getWlbUid, this uses a null check, so an empty uuid is cached and never fetched
        // again.
        if (wlbUuid == null) {
            wlbUuid = WlbInfoUtils.getWlbUUid(AppInfo2.getContext(), "");
        }
        return wlbUuid;
    }

    public static String getAndroidId() {
        if (androidId == null) {
            androidId = WlbInfoUtils.getAndroidID(AppInfo2.getContext(), "");
        }
        return androidId;
    }

    /**
     * 获取 CPU 核心数
     *
     * @return cpuCount
     */
    public static int getCpuCount() {
        // 0 means unset; a failed count returns -1, which is stored and not recounted because only
        // 0 triggers the scan.
        if (cpuCount == 0) {
            cpuCount = countCpuCores();
        }
        return cpuCount;
    }

    /**
     * 获得手机品牌
     */
    public static String getBrand() {
        if (brand == null) {
            brand = Build.BRAND;
        }
        return brand;
    }

    /**
     * 获得当前手机屏幕较长的一边
     *
     * @param context 上下文
     * @return 最大一边
     */
    public static int getMaxScreenSide(Context context) {
        // getRealMetrics reports the full physical display in pixels; taking the max and min of
        // width and height makes the result the same in either orientation.
        DisplayMetrics metrics = new DisplayMetrics();
        ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE))
                .getDefaultDisplay().getRealMetrics(metrics);
        return Math.max(metrics.widthPixels, metrics.heightPixels);
    }

    /**
     * 获得当前手机屏幕较短的一边
     *
     * @param context 上下文
     * @return 最小一边
     */
    public static int getMinScreenSide(Context context) {
        DisplayMetrics metrics = new DisplayMetrics();
        ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE))
                .getDefaultDisplay().getRealMetrics(metrics);
        return Math.min(metrics.widthPixels, metrics.heightPixels);
    }

    public static String getImsi() {
        if (TextUtils.isEmpty(imsi)) {
            imsi = WlbInfoUtils.getIMSI(AppInfo2.getContext(), "");
        }
        return imsi;
    }

    public static String getIccid() {
        if (iccid == null) {
            iccid = WlbInfoUtils.getICCID(AppInfo2.getContext(), "");
        }
        return iccid;
    }

    public static String getMac() {
        if (mac == null) {
            mac = WlbInfoUtils.getMAC(AppInfo2.getContext(), "");
        }
        return mac;
    }

    public static String getNetworkType() {
        // Needs AppInfo2 to hold a context; NetworkInfoUtil.getActiveNetworkInfoSafe supplies the
        // active network, which may be null.
        ConnectivityManager cm = (ConnectivityManager) AppInfo2.getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = NetworkInfoUtil.getActiveNetworkInfoSafe(cm);

        // Mobile subtypes map to "4G", "3G" or "2G" and any other subtype to "UNKNOWN"; Wi-Fi
        // gives "WiFi"; no connection or any other transport type returns null.
        if (info != null && info.isConnected()) {
            if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
                switch (info.getSubtype()) {
                    case TelephonyManager.NETWORK_TYPE_LTE:
                        return "4G";
                    case TelephonyManager.NETWORK_TYPE_EVDO_0:
                    case TelephonyManager.NETWORK_TYPE_EVDO_A:
                    case TelephonyManager.NETWORK_TYPE_EVDO_B:
                    case TelephonyManager.NETWORK_TYPE_HSDPA:
                    case TelephonyManager.NETWORK_TYPE_HSUPA:
                    case TelephonyManager.NETWORK_TYPE_HSPA:
                    case TelephonyManager.NETWORK_TYPE_EHRPD:
                    case TelephonyManager.NETWORK_TYPE_HSPAP:
                    case TelephonyManager.NETWORK_TYPE_UMTS:
                        return "3G";
                    case TelephonyManager.NETWORK_TYPE_CDMA:
                    case TelephonyManager.NETWORK_TYPE_GPRS:
                    case TelephonyManager.NETWORK_TYPE_EDGE:
                    case TelephonyManager.NETWORK_TYPE_IDEN:
                    case TelephonyManager.NETWORK_TYPE_1xRTT:
                        return "2G";
                    default:
                        return "UNKNOWN";
                }
            } else if (info.getType() == ConnectivityManager.TYPE_WIFI) {
                return "WiFi";
            }
        }

        return null;
    }

    /**
     * 获取设备型号
     */
    public static String getModel() {
        if (model == null) {
            model = Build.MODEL;
        }
        return model;
    }

    private static int countCpuCores() {
        int cpuCount = -1;
        try {
            // Counts the entries in the sysfs CPU directory that CPU_DIR_FILTER accepts; if
            // listFiles returns null, the resulting exception is swallowed and -1 is returned.
            cpuCount = new File("/sys/devices/system/cpu/").listFiles(CPU_DIR_FILTER).length;
        } catch (Throwable th) {
            // Do nothing
        }
        return cpuCount;
    }

    /**
     * 获得uuid 处理一下字符串
     *
     * @return UUID
     */
    public static String getRandomUuid() {
        // Strips the four hyphens, leaving the 32 hex characters of a random UUID.
        return UUID.randomUUID().toString().replaceAll("-", "");
    }

    public static int getScreenHeight() {
        // Unlike getRealScreenHeight, reads the app context's resource display metrics rather than
        // the display's real metrics, and does not cache.
        return AppInfo2.getContext().getResources().getDisplayMetrics().heightPixels;
    }

    public static String getResolution() {
        if (resolution == null) {
            resolution = WlbDeviceUtils.getResolution(AppInfo2.getContext());
        }

        return resolution;
    }

    public static int getRealScreenHeight(Context context) {
        DisplayMetrics metrics = new DisplayMetrics();

        ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE))
                .getDefaultDisplay().getRealMetrics(metrics);
        return metrics.heightPixels;
    }

    public static int getRealScreenWidth(Context context) {
        DisplayMetrics metrics = new DisplayMetrics();
        ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE))
                .getDefaultDisplay().getRealMetrics(metrics);
        return metrics.widthPixels;
    }

    /**
     * 获取屏幕宽度
     */
    public static int getScreenWidth() {
        return AppInfo2.getContext().getResources().getDisplayMetrics().widthPixels;
    }

    public static int getTargetSdkVersion() {
        if (targetSdkVersion == -1) {
            try {
                targetSdkVersion = AppInfo2.getContext().getApplicationInfo().targetSdkVersion;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return targetSdkVersion;
    }

    /**
     * 自定义文件过滤器
     */
    private static final FileFilter CPU_DIR_FILTER = new FileFilter() {
        @Override
        public boolean accept(File dir) {
            if (dir == null) {
                return false;
            }
            String path = dir.getName();
            if (TextUtils.isEmpty(path)) {
                return false;
            }
            // 判断文件格式是否是 [cpu0-cpuN]
            if (path.startsWith("cpu")) {
                // Every character after the "cpu" prefix must be a digit, so "cpu0" and "cpu12"
                // pass while "cpufreq" and "cpuidle" fail; a bare "cpu" also passes because the
                // loop has nothing to check.
                for (int i = 3; i < path.length(); i++) {
                    if (path.charAt(i) < '0' || path.charAt(i) > '9') {
                        return false;
                    }
                }
                return true;
            }
            return false;
        }
    };

    public static boolean isYunOs() {
        if (yunOsChecked) {
            return yunOs;
        }

        // Set before the lookup, so even a failed reflection leaves the result false and fixed for
        // later calls.
        yunOsChecked = true;
        boolean _yunOs = false;
        String name = null;
        String version = null;
        try {
            Class<?> clzSystemProperties = Class.forName(SYSTEM_PROPERTIES_CLASS);

            // Reflection reaches the hidden static SystemProperties.get(String), which is why
            // invoke gets a null receiver.
            Method getMethod = clzSystemProperties.getMethod("get", new Class<?>[]{String.class});

            version = (String) getMethod.invoke(null, YUNOS_VERSION_PROPERTY);

            name = System.getProperty(VM_NAME_PROPERTY);

        } catch (Throwable t) {
            t.printStackTrace();
        }

        // True when the VM name contains "lemur" in any case or the version property is non-blank;
        // if the reflection throws before System.getProperty runs, both stay null and the answer
        // is false.
        _yunOs = (name != null && name.toLowerCase().contains("lemur")) || (version != null && version.trim().length() > 0);

        yunOs = _yunOs;

        return _yunOs;
    }
}
