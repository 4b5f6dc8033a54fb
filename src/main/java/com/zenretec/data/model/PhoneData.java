/*
 * Gathers a snapshot of device identifiers and properties at construction: telephony IDs, MAC
 * address, Android ID, model, brand, SDK level, OS release, screen size and network access type.
 * getInstance builds a fresh object on every call, and the private constructor runs each reader
 * once through initData. Each identifier starts as an empty string and keeps it when its reader
 * throws or gets null, so callers see "" rather than null for those fields.
 */
package com.zenretec.data.model;

import android.content.Context;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.zenretec.library.util.NetworkUtils2;
import com.zenretec.targetsdk.MacAddressHelper;

import java.io.Serializable;
import java.util.Locale;

public class PhoneData implements Serializable {

    private static final long serialVersionUID = 1L;
    public String IMEI = "";
    public String MAC = "";
    public String IMSI = "";
    public String SIM = "";
    public String phonemodel = android.os.Build.MODEL;//手机型号
    public String manufacture = android.os.Build.BRAND;//手机厂商
    public String AndroidID = "";

    public int SDKVERSION;//sdk版本
    public String osVersion;//手机版本
    public String resolution;//分辨率
    public String access;

    /**
     * Not serialized; it is used only while the constructor runs the readers.
     */
    private transient Context mContext;

    public static PhoneData getInstance(Context cx) {
        return new PhoneData(cx);
    }

    private PhoneData(Context cx) {
        this.mContext = cx;
        initData();

    }

    private void initAndroidID() {
        String id = "";
        if (TextUtils.isEmpty(id)) {
            id = Settings.Secure.getString(mContext.getContentResolver(), Settings.Secure.ANDROID_ID);
        }

        // AndroidID is replaced only by a non-empty value.
        if (!TextUtils.isEmpty(id)) {
            this.AndroidID = id;
        }
    }

    private void initData() {
        initIMEI();
        initSIMs();
        initIMSI();

        initMAC();
        initAndroidID();


        //sdk版本
        SDKVERSION = android.os.Build.VERSION.SDK_INT;
        //手机版本号
        osVersion = android.os.Build.VERSION.RELEASE;
        //分辨率
        DisplayMetrics dm = mContext.getResources().getDisplayMetrics();
        // Width and height in pixels joined by an asterisk, e.g. 1080*2340.
        resolution = dm.widthPixels + "*" + dm.heightPixels;
        //联网类型
        access = NetworkUtils2.getAccessType();

    }

    /**
     * 获取IMEI码(设备唯一标识码)
     */
    private void initIMEI() {
        try {
            TelephonyManager telephonyManager = (TelephonyManager) mContext
                    .getSystemService(android.content.Context.TELEPHONY_SERVICE);
            // Exceptions, such as a missing telephony permission, are swallowed and leave IMEI as
            // "".
            IMEI = telephonyManager.getDeviceId() == null ? "" : telephonyManager.getDeviceId();
        } catch (Exception e) {
        }

    }

    /**
     * 获取IMSI(手机SIM卡的唯一标识)
     */
    private void initIMSI() {
        try {
            TelephonyManager telephonyManager = (TelephonyManager) mContext
                    .getSystemService(android.content.Context.TELEPHONY_SERVICE);
            IMSI = telephonyManager.getSubscriberId() == null ? "" : telephonyManager.getSubscriberId();
        } catch (Exception e) {
        }

    }

    /**
     * 获得手机的网卡的MAC地址
     */
    private void initMAC() {
        try {
            // The result is trimmed and lowercased with the default locale; a null result throws
            // inside the try, which leaves MAC as "".
            MAC = MacAddressHelper.getMacAddress(mContext).trim().toLowerCase(Locale.getDefault());
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取sim卡序列号
     */
    private void initSIMs() {
        try {
            TelephonyManager telephonyManager = (TelephonyManager) mContext
                    .getSystemService(android.content.Context.TELEPHONY_SERVICE);
            SIM = telephonyManager.getSimSerialNumber() == null ? "" : telephonyManager.getSimSerialNumber();
        } catch (Exception e) {
        }

    }

    @Override
    public String toString() {
        // Includes only the telephony IDs, MAC, model and manufacturer; the other fields are left
        // out.
        return "PhoneData [IMEI=" + IMEI + ", MAC=" + MAC + ", IMSI=" + IMSI + ", SIM=" + SIM + ", phonemodel=" + phonemodel + ", manufacture=" + manufacture + "]";
    }


}
