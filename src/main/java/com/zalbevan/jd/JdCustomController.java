/*
 * Supplies the JD ad SDK with device and privacy values taken from the cloud SDK parameter map
 * instead of its own defaults. The constructor reads the OAID and both permission flags once,
 * falling back to the superclass values. The overridden getters return those flags and read IMEI,
 * OAID and coordinates from the map when they are needed. The typed helpers accept a map entry
 * only when it is stored with the exact boxed type, so a missing or wrong-typed entry quietly
 * becomes the default.
 */
package com.zalbevan.jd;

import android.text.TextUtils;

import com.zalbevan.protocol.core.ICloudSdkParam;
import com.jd.ad.sdk.JadLocation;
import com.jd.ad.sdk.widget.JadCustomController;

import java.util.HashMap;

/**
 * <p>Description        : JD自定义控制 </p><br/>
 */
public class JdCustomController extends JadCustomController {
    private final ICloudSdkParam sdkParam;
    private final boolean canUserLocation;
    private final boolean canUsePhoneState;
    /**
     * Cached after the first read and stays null until getDevImei runs with phone-state use off.
     */
    private String imei;
    private String oaid;

    JdCustomController(ICloudSdkParam cloudSdkParam) {
        sdkParam = cloudSdkParam;
        HashMap<String, Object> hashMap = sdkParam.getParams();
        oaid = getString(hashMap, "key_oaid", super.getOaid());
        canUserLocation = getBoolean(hashMap, "key_can_use_location", super.isCanUseLocation());
        canUsePhoneState = getBoolean(hashMap, "key_can_use_location", super.isCanUsePhoneState());
    }

    /**
     * Null-safe access to the map, so the getters below tolerate a missing parameter object.
     */
    private HashMap<String, Object> resolveParams() {
        return sdkParam != null ? sdkParam.getParams() : null;
    }

    private Object getValue(final HashMap<String, Object> hashMap, final String key) {
        return hashMap != null ? hashMap.get(key) : null;
    }

    private String getString(final HashMap<String, Object> hashMap, final String key, final String defaultValue) {
        Object object = getValue(hashMap, key);
        return object instanceof String ? (String) object : defaultValue;
    }

    private boolean getBoolean(final HashMap<String, Object> hashMap, final String key, final boolean defaultValue) {
        Object object = getValue(hashMap, key);
        return object instanceof Boolean ? (boolean) object : defaultValue;
    }

    /**
     * A missing value or any non-Double, such as an Integer 30, yields 0.0.
     */
    private double getDouble(final HashMap<String, Object> hashMap, final String key) {
        Object object = getValue(hashMap, key);
        return object instanceof Double ? (double) object : 0.0D;
    }

    @Override
    public boolean isCanUseLocation() {
        return canUserLocation;
    }

    @Override
    public JadLocation getJadLocation() {
        // With location use off, the coordinates come from key_lat and key_lon, each 0.0 when
        // absent; otherwise the SDK's own location is used.
        if (!canUserLocation) {
            JadLocation jadLocation = new JadLocation(
                    getDouble(resolveParams(), "key_lat"),
                    getDouble(resolveParams(), "key_lon")
            );
            return jadLocation;
        }
        return super.getJadLocation();
    }

    @Override
    public boolean isCanUsePhoneState() {
        return canUsePhoneState;
    }

    @Override
    public String getDevImei() {
        if (!canUsePhoneState) {// 读取获取 imei
            // An empty result leaves imei empty, so the map is read again on the next call.
            if (TextUtils.isEmpty(imei)) {
                imei = getString(resolveParams(), "key_imei", "");
            }
            return imei;
        }
        // 直接获取 imei 返回
        return super.getDevImei();
    }

    @Override
    public String getOaid() {
        if (TextUtils.isEmpty(oaid)) {
            oaid = getString(resolveParams(), "key_oaid", super.getOaid());
        }
        return oaid;
    }
}
