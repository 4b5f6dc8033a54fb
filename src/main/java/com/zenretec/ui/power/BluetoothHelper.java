/*
 * Reports whether Bluetooth is on and opens the system Bluetooth settings screen; both methods log
 * and swallow any exception.
 */
package com.zenretec.ui.power;

import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.provider.Settings;

import com.zenretec.os.ActivityTracker;

/**
 * 蓝牙状态工具类
 */
public class BluetoothHelper {

    /**
     * 判断蓝牙是否开启
     * @return true表示蓝牙已开启
     */
    public static boolean isBluetoothEnabled() {
        try {
            BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
            // getDefaultAdapter returns null on hardware without Bluetooth, which counts as off; a
            // thrown exception also gives false.
            return adapter != null && adapter.isEnabled();
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * 跳转到系统蓝牙设置页面
     */
    public static void openBluetoothSettings() {
        try {
            Intent intent = new Intent(Settings.ACTION_BLUETOOTH_SETTINGS);
            // NEW_TASK lets the settings screen start even when the context from ActivityTracker
            // is not an Activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            ActivityTracker.getContext().startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
