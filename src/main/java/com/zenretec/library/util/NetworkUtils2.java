package com.zenretec.library.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.LinkProperties;
import android.net.Network;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;

import com.app.core.NetworkInfoUtil;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Locale;

/**
 * 网络状态工具
 */
public class NetworkUtils2 {

    private NetworkUtils2() {
    }

    private static NetworkInfo getActiveNetworkInfo(Context context) {
        try {
            ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            return NetworkInfoUtil.getActiveNetworkInfoSafe(manager);
        } catch (Throwable e) {
            return null;
        }
    }

    public static boolean isNetworkAvailable(Context context) {
        if (context == null) {
            return false;
        }
        NetworkInfo info = getActiveNetworkInfo(context);
        return info != null && info.isConnected();
    }

    public static boolean isWifiConnected(Context context) {
        if (context == null) {
            return false;
        }
        NetworkInfo info = getActiveNetworkInfo(context);
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    public static boolean isWifiActive(Context context) {
        return isWifiConnected(context);
    }

    public static boolean isMobileDataActive(Context context) {
        NetworkInfo info = context == null ? null : getActiveNetworkInfo(context);
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_MOBILE;
    }

    /**
     * "WiFi", "2G", "3G", "4G", "5G", "UNKNOWN" for another mobile network, or "NONE".
     */
    public static String getNetworkType() {
        NetworkInfo info = getActiveNetworkInfo(AppInfo2.getContext());
        if (info == null || !info.isConnected()) {
            return "NONE";
        }
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return "WiFi";
        }
        if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
            return getMobileType(info.getSubtype());
        }
        return "UNKNOWN";
    }

    private static String getMobileType(int subtype) {
        switch (subtype) {
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_1xRTT:
            case TelephonyManager.NETWORK_TYPE_IDEN:
                return "2G";
            case TelephonyManager.NETWORK_TYPE_UMTS:
            case TelephonyManager.NETWORK_TYPE_EVDO_0:
            case TelephonyManager.NETWORK_TYPE_EVDO_A:
            case TelephonyManager.NETWORK_TYPE_EVDO_B:
            case TelephonyManager.NETWORK_TYPE_HSDPA:
            case TelephonyManager.NETWORK_TYPE_HSUPA:
            case TelephonyManager.NETWORK_TYPE_HSPA:
            case TelephonyManager.NETWORK_TYPE_EHRPD:
            case TelephonyManager.NETWORK_TYPE_HSPAP:
                return "3G";
            case TelephonyManager.NETWORK_TYPE_LTE:
                return "4G";
            case TelephonyManager.NETWORK_TYPE_NR:
                return "5G";
            default:
                return "UNKNOWN";
        }
    }

    public static String getMobileNetworkType(Context context) {
        NetworkInfo info = context == null ? null : getActiveNetworkInfo(context);
        if (info == null || info.getType() != ConnectivityManager.TYPE_MOBILE) {
            return "NONE";
        }
        return getMobileType(info.getSubtype());
    }

    /**
     * 接入方式, the network type in lower case: "wifi", "4g", ...
     */
    public static String getAccessType() {
        return getNetworkType().toLowerCase(Locale.US);
    }

    /**
     * 承载方式: "wifi" or "mobile", or "none" without a network.
     */
    public static String getBearer() {
        NetworkInfo info = getActiveNetworkInfo(AppInfo2.getContext());
        if (info == null || !info.isConnected()) {
            return "none";
        }
        return info.getType() == ConnectivityManager.TYPE_WIFI ? "wifi" : "mobile";
    }

    public static String getCarrierName(Context context) {
        try {
            TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            return manager == null ? "" : manager.getNetworkOperatorName();
        } catch (Throwable e) {
            return "";
        }
    }

    /**
     * The first non-loopback address of this device, IPv4 only when useIPv4 is set.
     */
    public static String getIpAddress(boolean useIPv4) {
        try {
            for (NetworkInterface networkInterface : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress address : Collections.list(networkInterface.getInetAddresses())) {
                    if (address.isLoopbackAddress()) {
                        continue;
                    }
                    boolean isIPv4 = address instanceof Inet4Address;
                    if (useIPv4 && !isIPv4) {
                        continue;
                    }
                    String host = address.getHostAddress();
                    int scope = host.indexOf('%');
                    return scope < 0 ? host : host.substring(0, scope);
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * The Wi-Fi address when on Wi-Fi, else the device's IPv4 address.
     */
    public static String getIpAddress(Context context) {
        if (isWifiConnected(context)) {
            String ip = getWifiIpAddress(context);
            if (ip != null && !ip.isEmpty()) {
                return ip;
            }
        }
        return getIpAddress(true);
    }

    public static String getWifiIpAddress(Context context) {
        try {
            WifiManager manager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            WifiInfo info = manager == null ? null : manager.getConnectionInfo();
            if (info == null || info.getIpAddress() == 0) {
                return "";
            }
            int ip = info.getIpAddress();
            return (ip & 0xFF) + "." + ((ip >> 8) & 0xFF) + "." + ((ip >> 16) & 0xFF) + "." + ((ip >> 24) & 0xFF);
        } catch (Throwable e) {
            return "";
        }
    }

    public static ArrayList<String> getDnsServers() {
        ArrayList<String> servers = new ArrayList<>();
        try {
            ConnectivityManager manager = (ConnectivityManager) AppInfo2.getContext()
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            Network network = manager.getActiveNetwork();
            LinkProperties properties = network == null ? null : manager.getLinkProperties(network);
            if (properties != null) {
                for (InetAddress address : properties.getDnsServers()) {
                    servers.add(address.getHostAddress());
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return servers;
    }

    /**
     * The addresses a host name resolves to, joined with ','; the error message when it fails.
     */
    public static String resolveHost(String host) {
        try {
            StringBuilder sb = new StringBuilder();
            for (InetAddress address : InetAddress.getAllByName(host)) {
                if (sb.length() > 0) {
                    sb.append(',');
                }
                sb.append(address.getHostAddress());
            }
            return sb.toString();
        } catch (Throwable e) {
            return String.valueOf(e.getMessage());
        }
    }
}
