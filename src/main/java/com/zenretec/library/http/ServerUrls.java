package com.zenretec.library.http;

import android.text.TextUtils;

import com.galdetix.env.EnvSwitcher;

public class ServerUrls {
    public static final String APP_PROJECT = "zhushou";

    private static final String HTTP_PREFIX = "http://";
    private static final String HTTPS_PREFIX = "https://";

    public static String getApiHost() {
        String env = EnvSwitcher.getProjectEnv(APP_PROJECT);
        return EnvSwitcher.isOnline(env) ? "api.example" : "api." + env + "";
    }

    public static boolean isHttpUrl(String url) {
        return !TextUtils.isEmpty(url) && (url.startsWith("http") || url.startsWith("https"));
    }

    public static String getBaseUrl() {
        return getBaseUrl(false);
    }

    public static String getBaseUrl(boolean needHttps) {
        String env = EnvSwitcher.getProjectEnv(APP_PROJECT);
        String host = EnvSwitcher.isOnline(env) ? "api.example" : "api." + env + "";
        String scheme = needHttps ? HTTPS_PREFIX : HTTP_PREFIX;
        return scheme + host;
    }

    public static String getPassportHost() {
        String env = EnvSwitcher.getProjectEnv("usercenterSDK");
        return EnvSwitcher.isOnline(env) ? "account.example" : "account." + env + "";
    }
}
