/*
 * Reports whether the GPS location provider is enabled and opens the system location settings
 * screen, using the app-wide context from ActivityTracker for both.
 */
package com.zenretec.ui.power;

import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.provider.Settings;

import com.zenretec.os.ActivityTracker;

/**
 * 位置信息控制工具 — 检测 GPS 开关状态，跳转定位设置页面
 */
public class LocationHelper {

    /**
     * 当前 GPS 定位是否已开启
     */
    public static boolean isGpsEnabled() {
        boolean enabled = false;
        try {
            LocationManager lm = (LocationManager)
                    ActivityTracker.getContext().getSystemService(Context.LOCATION_SERVICE);
            // Any exception, including a missing service, leaves the result false.
            enabled = lm.isProviderEnabled(LocationManager.GPS_PROVIDER);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return enabled;
    }

    /**
     * 打开定位设置页
     */
    public static void openLocationSettings() {
        try {
            Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
            // The flag is needed because the start goes through a non-activity context.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            ActivityTracker.getContext().startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
