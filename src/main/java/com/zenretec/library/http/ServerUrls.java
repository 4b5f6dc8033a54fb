/*
 * Resolves the hosts and base URLs of the API and account servers. A non-empty zenretec.server
 * system property overrides every result. Otherwise EnvSwitcher supplies the project's
 * environment: the online environment maps to a fixed host, and any other environment name is
 * built into the host.
 */
package com.zenretec.library.http;

import android.text.TextUtils;

import com.galdetix.env.EnvSwitcher;

public class ServerUrls {
    public static final String APP_PROJECT = "zhushou";

    private static final String HTTP_PREFIX = "http://";
    private static final String HTTPS_PREFIX = "https://";

    /**
     * System property that, when set to a base url such as "http://127.0.0.1:8080", points every
     * server named here at that address instead (for runs and tests).
     */
    public static final String SERVER_OVERRIDE = "zenretec.server";

    private static String getOverride() {
        return System.getProperty(SERVER_OVERRIDE);
    }

    private static String getOverrideHost() {
        String override = getOverride();
        return TextUtils.isEmpty(override) ? null : override.replaceFirst("^https?://", "");
    }

    public static String getApiHost() {
        if (getOverrideHost() != null) {
            return getOverrideHost();
        }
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
        // The override is returned exactly as set, scheme included, so needHttps has no effect
        // when an override is present.
        if (!TextUtils.isEmpty(getOverride())) {
            return getOverride();
        }
        String env = EnvSwitcher.getProjectEnv(APP_PROJECT);
        String host = EnvSwitcher.isOnline(env) ? "api.example" : "api." + env + "";
        String scheme = needHttps ? HTTPS_PREFIX : HTTP_PREFIX;
        return scheme + host;
    }

    public static String getPassportHost() {
        if (getOverrideHost() != null) {
            return getOverrideHost();
        }
        // Reads the usercenterSDK project's environment, which can differ from the one that
        // getApiHost uses.
        String env = EnvSwitcher.getProjectEnv("usercenterSDK");
        return EnvSwitcher.isOnline(env) ? "account.example" : "account." + env + "";
    }
}
