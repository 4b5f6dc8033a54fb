package com.zenretec.library.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.alibaba.sdk.android.httpdns.HttpDns;
import com.alibaba.sdk.android.httpdns.HttpDnsService;

/**
 * HttpDns lookups for the app's hosts. The service exists only when the manifest names an
 * account id in the meta-data "HTTPDNS_ACCOUNT_ID"; without it hosts resolve through the
 * system.
 */
public class HttpDnsProvider {

    private static final String META_ACCOUNT_ID = "HTTPDNS_ACCOUNT_ID";
    private static HttpDnsService service;
    private static boolean initialized;

    private HttpDnsProvider() {
    }

    public static synchronized HttpDnsService getService() {
        if (!initialized) {
            initialized = true;
            String accountId = readAccountId(AppInfo2.getContext());
            if (!TextUtils.isEmpty(accountId)) {
                service = HttpDns.getService(AppInfo2.getContext(), accountId);
            }
        }
        return service;
    }

    public static HttpDnsService getHttpDnsService() {
        return getService();
    }

    /**
     * Whether lookups already go through HttpDns.
     */
    public static synchronized boolean isEnabled() {
        return initialized && service != null;
    }

    private static String readAccountId(Context context) {
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            if (info.metaData != null) {
                Object value = info.metaData.get(META_ACCOUNT_ID);
                return value == null ? null : String.valueOf(value);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return null;
    }
}
