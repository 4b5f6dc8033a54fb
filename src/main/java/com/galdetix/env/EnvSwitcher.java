package com.galdetix.env;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Server environment of each registered project, "online" unless switched in the settings
 * screen. The choice is kept across restarts.
 */
public class EnvSwitcher {

    public static final String ENV_ONLINE = "online";
    private static final String PREFS_NAME = "env_switcher";
    private static final Map<String, String> projects = new LinkedHashMap<>();
    private static Context appContext;

    public static void init(Context context) {
        if (context != null && appContext == null) {
            appContext = context.getApplicationContext();
        }
    }

    /**
     * @param name    the name shown in the settings screen
     * @param project the key its environment is stored under
     */
    public static void register(String name, String project) {
        if (!TextUtils.isEmpty(project)) {
            synchronized (projects) {
                projects.put(project, name);
            }
        }
    }

    static Map<String, String> getProjects() {
        synchronized (projects) {
            return new LinkedHashMap<>(projects);
        }
    }

    public static String getProjectEnv(String project) {
        SharedPreferences prefs = getPrefs();
        String env = prefs == null ? null : prefs.getString(project, null);
        return TextUtils.isEmpty(env) ? ENV_ONLINE : env;
    }

    public static void setProjectEnv(String project, String env) {
        SharedPreferences prefs = getPrefs();
        if (prefs != null && !TextUtils.isEmpty(project)) {
            prefs.edit().putString(project, TextUtils.isEmpty(env) ? ENV_ONLINE : env).apply();
        }
    }

    public static boolean isOnline(String env) {
        return TextUtils.isEmpty(env) || ENV_ONLINE.equals(env);
    }

    public static void openEnvSettings() {
        if (appContext == null) {
            return;
        }
        Intent intent = new Intent(appContext, EnvSettingsActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        appContext.startActivity(intent);
    }

    private static SharedPreferences getPrefs() {
        return appContext == null ? null
                : appContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }
}
