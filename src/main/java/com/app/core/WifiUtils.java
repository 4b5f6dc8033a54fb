/*
 * Reads Wi-Fi state through the application context's WifiManager: whether the radio is on, the
 * latest scan results with repeated networks removed, and whether the 5 GHz band is supported.
 * Each method returns false or null when the context or the manager is missing.
 */
package com.app.core;

import android.content.Context;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.text.TextUtils;

import com.zenretec.library.util.EmptyUtils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class WifiUtils {
    private static boolean isWifiEnabled(Context context) {
        if (context == null) {
            return false;
        }
        Context appContext = context.getApplicationContext();
        if (appContext == null) {
            return false;
        }

        WifiManager wifiManager = (WifiManager) appContext.getSystemService(Context.WIFI_SERVICE);

        return wifiManager != null && wifiManager.isWifiEnabled();
    }

    /**
     * Returns null when no context or WifiManager is available, and returns the manager's own list
     * unchanged when it is empty. Otherwise it returns a new list in scan order, without entries
     * that lack an SSID.
     */
    public static List<ScanResult> getWifiScanResults(Context context) {
        if (context == null) {
            return null;
        }

        Context appContext = context.getApplicationContext();
        if (appContext == null) {
            return null;
        }

        WifiManager wifiManager = (WifiManager) appContext.getSystemService(Context.WIFI_SERVICE);
        if (wifiManager == null) {
            return null;
        }

        List<ScanResult> scanResults = wifiManager.getScanResults();

        if (EmptyUtils.isCollectionEmpty(scanResults)) {
            AppLog.errorTag("WifiUtils", "没有搜索到wifi");
            return scanResults;
        }

        List<ScanResult> resultList = new ArrayList<>();

        int size = scanResults.size();

        // Drops duplicate networks with the same SSID and capabilities
        Set<String> filter = new HashSet<>(size);
        for (int i = 0; i < size; i++) {
            ScanResult result = scanResults.get(i);
            if (result == null || TextUtils.isEmpty(result.SSID)) {
                continue;
            }

            // Two access points both named 'Home' with capabilities '[WPA2-PSK-CCMP][ESS]' give
            // the same key, so only the first one scanned is kept even though their BSSIDs differ.
            String key = result.SSID + " " + result.capabilities;

            if (filter.contains(key)) {
                continue;
            }

            // Logs each kept entry with its BSSID, SSID, capabilities, frequency and signal level.
            AppLog.errorTag("WifiUtils", "\n地址:" + result.BSSID
                    + "\n设备名字:" + result.SSID
                    + "\n加密方式:" + result.capabilities
                    + "\n接入频率:" + result.frequency
                    + "\n信号强度:" + result.level
                    + "\n"
            );

            filter.add(key);
            resultList.add(result);
        }

        return resultList;
    }

    public static boolean is5GHzBandSupported(Context context) {
        // The WifiManager 5 GHz query exists only from API 21, so older releases report no
        // support.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return false;
        }

        if (context == null) {
            return false;
        }

        Context appContext = context.getApplicationContext();

        if (appContext == null) {
            return false;
        }

        WifiManager wifiManager = (WifiManager) appContext.getSystemService(Context.WIFI_SERVICE);
        return wifiManager != null && wifiManager.is5GHzBandSupported();
    }
}
