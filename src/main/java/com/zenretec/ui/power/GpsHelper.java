/*
 * Reports whether the GPS location provider is enabled and opens the system location settings
 * screen; failures in either method are logged and swallowed.
 */
package com.zenretec.ui.power;

import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.provider.Settings;

import com.zenretec.os.ActivityTracker;

/**
 * GPS定位状态工具类
 */
public class GpsHelper {

    /**
     * 判断GPS定位是否开启
     * @return true表示GPS已开启
     */
    public static boolean isGpsEnabled() {
        try {
            LocationManager locationManager = (LocationManager) ActivityTracker.getContext()
                    .getSystemService(Context.LOCATION_SERVICE);
            // Only the GPS provider is checked, so network-only location reads as off. A null
            // LocationManager throws here and is caught, returning false.
            return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * 跳转到系统定位设置页面
     */
    public static void openLocationSettings() {
        try {
            Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
            // NEW_TASK lets the settings screen start even when the context from ActivityTracker
            // is not an Activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            ActivityTracker.getContext().startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
