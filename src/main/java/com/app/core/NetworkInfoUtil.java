/*
 * Wraps two ConnectivityManager lookups so callers get null instead of an exception: a null
 * manager, or any Throwable thrown by the call, yields null.
 */
package com.app.core;

import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkInfoUtil {


    public static NetworkInfo getActiveNetworkInfoSafe(ConnectivityManager connectivitymanager) {
        if(connectivitymanager == null)return null;
        try {
            return connectivitymanager.getActiveNetworkInfo();
        } catch (Throwable ignore) {
        }
        return null;
    }


    public static NetworkInfo[] getAllNetworkInfoSafe(ConnectivityManager connectivitymanager) {

        if(connectivitymanager == null)return null;
        try {
            return connectivitymanager.getAllNetworkInfo();
        } catch (Throwable ignore) {
        }
        return null;
    }
}
