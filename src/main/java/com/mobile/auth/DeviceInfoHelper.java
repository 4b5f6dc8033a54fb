/*
 * Gathers device, SIM, app and network details and serialises them with fastjson into JSON request
 * bodies. buildAuthInfoJson adds the access code, device identifiers, inner IP and csrf.
 * buildDeviceInfoJson leaves those out. The identifier getters catch their exceptions and return
 * null or an empty string instead of throwing. sceneCode is shared static state, set through
 * setSceneCode and copied into both bodies.
 */
package com.mobile.auth;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.cmic.sso.sdk.auth.AuthnHelper;
import com.cmic.sso.sdk.d.k;
import com.mobile.auth.gatewayauth.model.DeviceInfoBody;

public class DeviceInfoHelper {

    /**
     * Null until setSceneCode runs, and then shared by every later build in the process.
     */
    public static String sceneCode;

    /**
     * Caps the model name at 20 characters, so a 25-character model keeps only its first 20.
     */
    public static String getDeviceName() {
        String deviceModel = Build.MODEL;
        if (deviceModel.length() > 20) {
            deviceModel = deviceModel.substring(0, 20);
        }
        return deviceModel;
    }

    public static int getSdkInt() {
        return Build.VERSION.SDK_INT;
    }

    /**
     * Returns null when the SSO SDK call throws.
     */
    public static String getIccid(Context context) {
        try {
            // Querying the network type lets the SSO SDK load the SIM details read below.
            AuthnHelper.getInstance(context).getNetworkType(context);
            return k.g();
        } catch (Exception exception) {
            exception.toString();
            return null;
        }
    }

    /**
     * Callers can tell the cases apart: an empty string means restricted or no subscriber ID, null
     * means the permission is missing, and an exception returns whatever had been read so far,
     * usually null.
     */
    @SuppressLint("MissingPermission")
    public static String getImsi(Context context) {
        String str = null;
        try {
            if (isTargetSdkRestricted(context)) {
                return "";
            }
            TelephonyManager telephonyManager = (TelephonyManager) context.getApplicationContext()
                    .getSystemService("phone");
            if (PermissionUtils.checkSelfPermission(
                    context.getApplicationContext(), "android.permission.READ_PHONE_STATE") != 0) {
                return null;
            }
            str = telephonyManager.getSubscriberId();
            if (str == null) {
                str = "";
            }
            return str;
        } catch (Exception e) {
            Logger.logError(ExceptionUtils.getStackTrace(e));
            return str;
        }
    }

    // Device identifiers are not readable when both the target SDK and the device run API 29 or later.
    public static boolean isTargetSdkRestricted(Context context) {
        return context.getApplicationInfo().targetSdkVersion >= 29 && getSdkInt() >= 29;
    }

    @SuppressLint({"MissingPermission"})
    public static String getImei(Context context) {
        String str = "";
        try {
            if (isTargetSdkRestricted(context)) {
                return str;
            }
            TelephonyManager telephonyManager;
            // Without the permission, str stays empty, so the Android ID fallback below applies.
            if (PermissionUtils.checkSelfPermission(context, "android.permission.READ_PHONE_STATE") == 0) {
                telephonyManager = (TelephonyManager) context.getSystemService("phone");
                str = telephonyManager.getDeviceId();
            }
            // Fall back to the Android ID when no device ID is available.
            if (TextUtils.isEmpty(str)) {
                str = Settings.Secure.getString(context.getContentResolver(), "android_id");
            }
        } catch (Exception e) {
            Logger.logError(ExceptionUtils.getStackTrace(e));
        }
        return str;
    }

    /**
     * Every getter runs again on each call, so identifier fields can be null or empty whenever
     * permissions or platform limits block them.
     */
    public static String buildAuthInfoJson(Context context, String accessCode, String vendorKey,
            String csrf) {
        DeviceInfoBody deviceInfoBody = new DeviceInfoBody();
        deviceInfoBody.setAccessCode(accessCode);
        deviceInfoBody.setOsVersion(getOsVersion());
        deviceInfoBody.setDeviceName(getDeviceName());
        deviceInfoBody.setImei(getImei(context));
        deviceInfoBody.setImsi(getImsi(context));
        deviceInfoBody.setIccid(getIccid(context));
        deviceInfoBody.setDeviceBrand(getBrandAndModel());
        deviceInfoBody.setPackageName(AppInfoUtils.getPackageName(context));
        deviceInfoBody.setAppVersion(AppInfoUtils.getAppVersion(context));
        deviceInfoBody.setSign(AppInfoUtils.getSign(context));
        deviceInfoBody.setVendorKey(vendorKey);
        // The same SDK version string also appears in buildDeviceInfoJson, and both must change
        // together.
        String str = "9.2.2.4";
        deviceInfoBody.setSdkVersion(str);
        deviceInfoBody.setOperatorCode(String.valueOf(NetworkInfoUtils.getOperatorCode(context)));
        deviceInfoBody.setNetworkType(NetworkInfoUtils.getNetworkType(context));
        deviceInfoBody.setInnerIP(NetworkInfoUtils.getInnerIp());
        deviceInfoBody.setCsrf(csrf);
        deviceInfoBody.setSceneCode(sceneCode);
        return JSON.toJSONString(deviceInfoBody);
    }

    public static String buildDeviceInfoJson(Context context, String vendorKey) {
        DeviceInfoBody deviceInfoBody = new DeviceInfoBody();
        deviceInfoBody.setOsVersion(getOsVersion());
        deviceInfoBody.setDeviceName(getDeviceName());
        deviceInfoBody.setDeviceBrand(getBrandAndModel());
        deviceInfoBody.setPackageName(AppInfoUtils.getPackageName(context));
        deviceInfoBody.setAppVersion(AppInfoUtils.getAppVersion(context));
        deviceInfoBody.setSign(AppInfoUtils.getSign(context));
        deviceInfoBody.setVendorKey(vendorKey);
        deviceInfoBody.setSdkVersion("9.2.2.4");
        deviceInfoBody.setOperatorCode(String.valueOf(NetworkInfoUtils.getOperatorCode(context)));
        deviceInfoBody.setNetworkType(NetworkInfoUtils.getNetworkType(context));
        deviceInfoBody.setSceneCode(sceneCode);
        return JSON.toJSONString(deviceInfoBody);
    }

    public static String getOsVersion() {
        return Build.VERSION.RELEASE;
    }

    public static String getBrandAndModel() {
        return Build.BRAND + ":" + Build.MODEL;
    }

    public static void setSceneCode(String str) {
        sceneCode = str;
    }
}
