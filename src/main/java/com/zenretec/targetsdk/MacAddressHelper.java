/*
 * Finds a MAC address for the wlan0 interface by trying several sources in turn, and reports
 * whether one was found. getMacAddress calls the private readers in a fixed order and stops at the
 * first non-empty result. Each reader catches its own exceptions and yields an empty string; the
 * file and WifiManager readers can also yield null, which TextUtils.isEmpty treats the same way.
 * An empty result and the placeholder value both count as failures and are reported through
 * TargetSdkStatistics, and the placeholder is then returned, so callers never receive an empty or
 * null string.
 */
package com.zenretec.targetsdk;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.text.TextUtils;

import com.zenretec.library.util.statistic.StatisticSpec;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.net.NetworkInterface;
import java.util.ArrayList;
import java.util.Collections;

public class MacAddressHelper {

    public static String getMacAddress(Context context) {
        String mac = "";
        // Below API 23 the WifiManager is asked first; on API 23 and up it is skipped here and
        // tried only after the file and interface readers.
        if (Build.VERSION.SDK_INT < 23) {
            mac = getMacFromWifiManager(context);
        }
        if (TextUtils.isEmpty(mac)) {
            mac = getMacFromSysFile();
        }
        if (TextUtils.isEmpty(mac)) {
            mac = getMacFromNetworkInterface();
        }
        if (TextUtils.isEmpty(mac)) {
            mac = getMacFromWifiManager(context);
        }
        // The placeholder counts as a failure too, so a source that returns it leads to the same
        // result and reporting as no source at all.
        if (TextUtils.isEmpty(mac) || mac.equals("02:00:00:00:00:00")) {
            // This event is sent on every failing call, while reportMacStatus sends its own false
            // event only while its stored flag is unset.
            StatisticSpec.sendEvent(TargetSdkStatistics.EVENT_MAC_FALSE);
            TargetSdkStatistics.reportMacStatus(false);
            mac = "02:00:00:00:00:00";
        } else {
            TargetSdkStatistics.reportMacStatus(true);
        }
        return mac;
    }

    private static String getMacFromSysFile() {
        String macSerial;
        BufferedReader reader = null;
        try {
            String path = "/sys/class/net/wlan0/address";

            FileReader fileReader = new FileReader(new File(path));
            reader = new BufferedReader(fileReader);
            // Only the first line is read; an empty file gives null, which getMacAddress treats as
            // empty.
            macSerial = reader.readLine();
        } catch (Exception e) {
            e.printStackTrace();
            macSerial = "";
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (Exception ignored) {
                }
            }
        }

        return macSerial;
    }

    private static String getMacFromNetworkInterface() {

        try {
            ArrayList<NetworkInterface> all = Collections.list(NetworkInterface.getNetworkInterfaces());
            for (NetworkInterface nif : all) {
                if (null == nif) {
                    continue;
                }

                // Only the interface named wlan0 is considered, case-insensitively; every other
                // interface is skipped.
                if (!nif.getName().equalsIgnoreCase("wlan0")) continue;

                byte[] macBytes = nif.getHardwareAddress();
                if (macBytes == null) {
                    // A wlan0 without a hardware address ends the search with an empty string
                    // rather than checking later interfaces.
                    return "";
                }

                StringBuilder macBuilder = new StringBuilder();
                for (byte b : macBytes) {
                    // Each byte becomes two upper-case hex digits and a colon, so bytes 0x0A and
                    // 0x1B give 0A:1B: before the trim below.
                    macBuilder.append(String.format("%02X:",b));
                }

                // Drops the trailing colon, turning 0A:1B: into 0A:1B; the length check guards an
                // empty address array.
                if (macBuilder.length() > 0) {
                    macBuilder.deleteCharAt(macBuilder.length() - 1);
                }
                return macBuilder.toString();
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return "";
    }

    @SuppressLint("HardwareIds")
    private static String getMacFromWifiManager(Context context) {
        String mac = "";
        if (null == context) {
            return "";
        }
        try {
            WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            if (null == wifiManager) {
                return "";
            }
            WifiInfo info = wifiManager.getConnectionInfo();
            if (info != null) {
                // getMacAddress can return null here, and the isEmpty checks in getMacAddress
                // cover that.
                mac = info.getMacAddress();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return mac;
    }

}
