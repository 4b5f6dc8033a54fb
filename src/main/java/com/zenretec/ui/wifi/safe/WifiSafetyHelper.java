/*
 * Decides, after a Wi-Fi connection, whether to show the network popup and what it should say.
 * startWifiCheckIfNeeded applies a chain of gates on the caller's thread, then runs
 * checkCurrentWifi on a worker thread. That check reads the current connection and marks its
 * network id as new or known, using a list cached in connectedNetworkIds and persisted as JSON in
 * CleanConfig. It rates open and WEP networks as unsafe from the matching saved configuration,
 * counts devices from the ARP table and finally calls WifiMonitorActivity.start.
 */
package com.zenretec.ui.wifi.safe;

import android.Manifest;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.galdetix.epermission.EPermission;
import com.app.core.AppLog;
import com.app.core.NetworkInfoUtil;
import com.app.core.ThreadUtils;
import com.zenretec.os.ActivityTracker;
import com.zenretec.os.daemon.wallpaper.WallpaperHelper;
import com.zenretec.library.util.ScreenUtils;
import com.zenretec.util.AppUtils;
import com.zenretec.util.CleanConfig;

import java.io.BufferedReader;
import java.io.FileReader;
import java.util.ArrayList;
import java.util.BitSet;
import java.util.List;
import java.util.Locale;

public class WifiSafetyHelper {
    private static final String WIFI_SCAN_TAG = "wifiScan";
    /**
     * Loaded from CleanConfig on the first check, then kept for the life of the process. Each
     * newly seen network id is appended, and the whole list is written back.
     */
    private static List<Integer> connectedNetworkIds;
    public static final int SECURITY_OPEN  = 0;
    public static final int SECURITY_WEP  = 1;
    public static final int SECURITY_WPA = 2;
    public static final int SECURITY_WPA2  = 3;
    public static final String UNKNOWN_SSID = "unknownWifiSSid";



    /**
     * 保存已经连接过的网络id
     */
    public static void saveConnectedNetworks(List<Integer> saveWifiConfigurations) {
        // Failures in serialising or storing are swallowed, so ids added in memory may not be
        // persisted.
        try {
            CleanConfig.setSaveWifiIds(new Gson().toJson(saveWifiConfigurations));
        } catch (Exception e) {
        }
    }

    static void runWifiCheck() {
        checkCurrentWifi();
    }

    /**
     * 通过扫描arp文件获得连接设备数量
     *
     * @return 连接数
     */
    public static int getDeviceCountByArp() {

        BufferedReader bufferedReader = null;
        // Starts at 1 rather than 0, so two counted ARP entries return 3.
        int deviceCount = 1;
        try {
            bufferedReader = new BufferedReader(new FileReader("/proc/net/arp"));
            // The first line is read and discarded before the loop, so it is never counted; a null
            // first line is only logged.
            String line = bufferedReader.readLine();
            if (line == null) {
                AppLog.errorTag("scanner", "getDeviceCountByArp: null");
            }
            while ((line = bufferedReader.readLine()) != null) {
                line = line.trim();
                // Lines shorter than 63 characters are skipped, which also keeps the fixed-offset
                // substrings below from throwing. Lines containing "IP" in any letter case are
                // skipped, and so are entries whose MAC column is all zeros.
                if (line.length() < 63)
                    continue;
                if (line.toUpperCase(Locale.US).contains("IP"))
                    continue;
                String ip = line.substring(0, 17).trim();
                String flag = line.substring(29, 32).trim();
                String mac = line.substring(41, 63).trim();
                if (mac.contains("00:00:00:00:00:00"))
                    continue;
                deviceCount++;
                AppLog.errorTag(WIFI_SCAN_TAG, "getDeviceCountByArp: mac= " + mac + " ; ip= " + ip + " ;flag= " + flag);
            }
        } catch (Exception e) {
            // A read error ends the loop, and the count reached so far is returned, which is at
            // least 1.
            AppLog.errorTag(WIFI_SCAN_TAG, e.getMessage());
        } finally {
            if (bufferedReader != null) {
                try {
                    bufferedReader.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return deviceCount;
    }

    /**
     * 获取配置的AP名称
     *
     * @param wifiConfiguration 配置
     * @return ap名称
     */
    public static String getConfigSsid(WifiConfiguration wifiConfiguration) {
        // A null configuration gives an empty string. A null or empty SSID is returned unchanged,
        // so callers may receive null. Otherwise quotes are removed, so "\"Home\"" becomes "Home".
        if(wifiConfiguration==null){
            return "";
        }
        String SSid=wifiConfiguration.SSID;
        if (!TextUtils.isEmpty(SSid)) {
            return SSid.replace("\"", "");
        }
        return SSid;

    }

    /**
     * 获取连接的AP名称
     *
     * @param wifiInfo 连接信息
     * @return ap名称
     */
    public static String getCurrentSsid(WifiInfo wifiInfo) {
        if(wifiInfo==null){
            return "";
        }
        String SSid=wifiInfo.getSSID();
        // When the reported SSID contains "unknown" in any letter case, the active network's extra
        // info replaces it, but only if that network is connected; otherwise the unknown value is
        // kept.
        if (!TextUtils.isEmpty(SSid)&&SSid.toLowerCase().contains("unknown")) {
            //SSID读取为unknown时，改从当前网络信息中获取
            ConnectivityManager cm = (ConnectivityManager) ActivityTracker.getContext()
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            if (cm != null) {
                NetworkInfo info = NetworkInfoUtil.getActiveNetworkInfoSafe(cm);
                if (info != null&&info.isConnected()) {
                    SSid=info.getExtraInfo();
                }
            }



        }

        if (!TextUtils.isEmpty(SSid)&&SSid!=null) {
            SSid = SSid.replace("\"", "");
        }

        // An empty or null result becomes UNKNOWN_SSID. checkCurrentWifi treats that value as the
        // signal to take the name from the saved configuration.
        return TextUtils.isEmpty(SSid)?UNKNOWN_SSID:SSid;
    }

    /**
     * @param wifiConfiguration 配置
     * @return 0:open wifi;1:WEP wifi;2:WPA wifi;3:EAP/802.1X wifi
     */
    public static int getSecurityType(WifiConfiguration wifiConfiguration) {
        if (wifiConfiguration == null) {
            return SECURITY_OPEN;
        }
        BitSet allowedKeyManagement = wifiConfiguration.allowedKeyManagement;
        if (allowedKeyManagement == null) {
            return SECURITY_OPEN;
        }
        // Checks run in a fixed order. WPA_PSK gives SECURITY_WPA (2) even if EAP bits are also
        // set. WPA_EAP or IEEE8021X gives SECURITY_WPA2 (3). Otherwise a non-null first WEP key
        // gives SECURITY_WEP (1), and anything else gives SECURITY_OPEN (0).
        if (allowedKeyManagement.get(WifiConfiguration.KeyMgmt.WPA_PSK)) {
            return SECURITY_WPA;
        } else if (wifiConfiguration.allowedKeyManagement.get(WifiConfiguration.KeyMgmt.WPA_EAP) || wifiConfiguration.allowedKeyManagement.get(WifiConfiguration.KeyMgmt.IEEE8021X)) {
            return SECURITY_WPA2;
        } else {
            if (wifiConfiguration.wepKeys[0] != null) {
                return SECURITY_WEP;
            }
        }
        return SECURITY_OPEN;
    }



    /**
     * 读取已保存的连接过的网络id
     */

    public static List<Integer> loadConnectedNetworkIds() {
        // Missing or unreadable stored data yields an empty ArrayList. The list must stay mutable
        // because checkCurrentWifi appends to it.
        List<Integer> networkIds = null;
        try {
            networkIds = new Gson().fromJson(CleanConfig.getSaveWifiIds(), new TypeToken<ArrayList<Integer>>() {
            }.getType());
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (networkIds == null) {
            networkIds = new ArrayList<>();
        }
        return networkIds;
    }



    /**
     * 检测当前连接的wifi是否安全，并弹出提示
     */
    private static void checkCurrentWifi() {
        try {
            WifiManager wifiManager = (WifiManager) ActivityTracker.getContext().getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            if (wifiManager == null)
                return;
            WifiInfo wifiInfo = wifiManager.getConnectionInfo();
            if (wifiInfo == null) {
                return;
            }
            String currentSSid=getCurrentSsid(wifiInfo);


            if (connectedNetworkIds == null) {
                connectedNetworkIds=loadConnectedNetworkIds();
            }
            // True only the first time a network id is seen. The id is stored at once, so the next
            // check of the same network reports it as known.
            boolean isNewConform = !connectedNetworkIds.contains(wifiInfo.getNetworkId());
            if (isNewConform) {
                connectedNetworkIds.add(wifiInfo.getNetworkId());
                saveConnectedNetworks(connectedNetworkIds);
            }
            boolean isSafe = true;
            List<WifiConfiguration> networkIds = wifiManager.getConfiguredNetworks();
            if (networkIds == null) {
                networkIds = new ArrayList<>();
            }
            // Only saved configurations with the current networkId are considered. If the SSID is
            // unknown, the first such configuration supplies both the display name and the
            // security rating; otherwise its SSID must also match. Open (0) and WEP (1) mark the
            // network unsafe, and with no match the network stays rated safe.
            for (WifiConfiguration wifiConfiguration : networkIds) {
                String configSsid=getConfigSsid(wifiConfiguration);
                if (wifiInfo.getNetworkId() == wifiConfiguration.networkId) {
                    if(UNKNOWN_SSID.equals(currentSSid)){
                        int configSecurityType = getSecurityType(wifiConfiguration);
                        //连接的ssid未知时使用配置中的ssid名称
                        currentSSid=configSsid;
                        switch (configSecurityType){
                            case 0:
                            case 1:
                                //开放和WEP视为不安全
                                isSafe = false;
                            break;
                        }
                        break;
                    }
                    if (!TextUtils.isEmpty(currentSSid)&&!TextUtils.isEmpty(configSsid)&&null!=currentSSid&&currentSSid.equals(configSsid)) {
                        int configSecurityType = getSecurityType(wifiConfiguration);
                        //开放和WEP视为不安全
                        switch (configSecurityType){
                            case 0:
                            case 1:
                                isSafe = false;
                                break;
                        }
                        break;
                    }
                }
            }
            // The second argument is the prefixed state text, not the bare SSID, and the activity
            // displays it as the name.
            WifiMonitorActivity.start(isSafe,buildWifiStateText(isNewConform,currentSSid), getDeviceCountByArp(), isNewConform);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * A new network "Home" gives "首次连接：Home". A known network with an empty SSID gives just
     * "已连接：".
     */
    private static String buildWifiStateText(boolean isNewConform, String currentSSid) {
        StringBuilder stringBuilder=new StringBuilder();

        if(isNewConform){
            stringBuilder.append("首次连接：");
        }else {
            stringBuilder.append("已连接：");
        }
        if(!TextUtils.isEmpty(currentSSid))
            stringBuilder.append(currentSSid);
        return stringBuilder.toString();
    }

    /**
     * Returns early if a wallpaper has been shown, the scan switches are off, or a popup was shown
     * within the last hour. The hour is 60*60*1000 = 3,600,000 ms after the time
     * WifiMonitorActivity records. It also returns if the location permission check fails on
     * Android O or later, any tracked activity is open, or the screen is landscape.
     */
    public static void startWifiCheckIfNeeded() {
        if(WallpaperHelper.hasShown){
            return;
        }
        // Returns when no local setting exists and the cloud switch is off. Past that check, the
        // local switch must still read as on.
        if (!CleanConfig.hasWifiScanLocalSwitch() && !CleanConfig.isWifiScanCloudSwitch())
            return;
        if (!CleanConfig.isWifiScanLocalSwitch()) {
            return;
        }
        //一小时内不再弹出
        if (System.currentTimeMillis() - CleanConfig.getWifiScanDialogLastTime() < 60 * 60 * 1000L) {
            return;
        }
        if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            if (!EPermission.checkPermission(ActivityTracker.getContext(),
                    Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION)) return;
        }
        if (AppUtils.getActivities().size() > 0) {
            return;
        }
        if(ScreenUtils.isLandscape(ActivityTracker.getContext())){
            return;
        }
        ThreadUtils.execute(new Runnable() {
            @Override
            public void run() {
                runWifiCheck();
            }
        });
    }
}
