/*
 * Static wrapper over one private SharedPreferences file, reached through the application held by
 * PushSdkManager. Each getter and setter first rejects an empty key and then asks getPrefs for the
 * file. When no application is registered the file is null, so writes are dropped and reads return
 * the type's zero value. Each put opens its own editor and saves it through applyOrCommit.
 */
package com.app.core;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.text.TextUtils;

import com.galdetix.push.common.sdk.PushSdkManager;

/**
 * 用于持久化存储
 */
public class PreferenceStore {

    /**
     * Name of the file behind every public getter and setter; containsKey and getPrefs also accept
     * other file names.
     */
    private static final String PREFS_NAME = "com_galdetix_pushlibrary";

    /**
     * 极光的registration id
     */
    public static final String JPUSH_REGISTER_ID_KEY = "push_sdk_sp_key_jpush_register_id";
    /**
     * 个推的registration id
     */
    public static final String GETUI_REGISTER_ID_KEY = "push_sdk_sp_key_getui_register_id";
    /**
     * wlb用户id
     */
    public static final String WLB_UID_KEY = "push_sdk_sp_key_wlb_uid";
    /**
     * 统计状态日期
     */
    public static final String STATISTIC_STATE_DATE_KEY = "push_sdk_sp_key_statistic_state_date";
    /**
     * 推送开关状态上报时间记录
     */
    public static final String SWITCH_STATUS_REPORT_TIME_KEY = "switch_status_report_time";

    /**
     * 是否第一次安装
     */
    public static final String FIRST_INSTALL_KEY = "push_sdk_sp_key_first_install";

    private PreferenceStore() {
        // no instance
    }

    /**
     * apply queues the disk write and returns at once; commit, used below API 14, writes
     * synchronously. A null editor is ignored.
     */
    private static void applyOrCommit(SharedPreferences.Editor editor) {
        if (editor != null) {
            if (Build.VERSION.SDK_INT>= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                editor.apply();
            } else {
                editor.commit();
            }
        }
    }

    /**
     * Returns false for an empty file name or key, or when the file cannot be opened, without
     * telling those cases apart from an absent key.
     */
    private static boolean containsKey(String prefsName, String key) {
        boolean containsKey = false;

        if (TextUtils.isEmpty(prefsName) || TextUtils.isEmpty(key)) {
            return containsKey;
        }

        SharedPreferences prefs = getPrefs(prefsName);
        if (prefs != null && prefs.contains(key)) {
            containsKey = true;
        }

        return containsKey;
    }

    /**
     * defaultVal is used only when the file is available but lacks the key. An empty key or a
     * missing application returns false whatever defaultVal is.
     */
    public static boolean getBoolean(String key, boolean defaultVal) {
        boolean value = false;

        if (!TextUtils.isEmpty(key)) {
            SharedPreferences prefs = getPrefs(PREFS_NAME);
            if (prefs != null) {
                value = prefs.getBoolean(key, defaultVal);
            }
        }

        return value;
    }

    private static SharedPreferences.Editor getEditor(String prefsName) {
        SharedPreferences prefs = getPrefs(prefsName);
        return (prefs == null) ? null : prefs.edit();
    }

    /**
     * Same pattern as getBoolean: an empty key or an unavailable file gives 0.0f, not defaultVal.
     * getLong and getInt below do the same with 0.
     */
    public static float getFloat(String key, float defaultVal) {
        float value = 0.0f;

        if (!TextUtils.isEmpty(key)) {
            SharedPreferences prefs = getPrefs(PREFS_NAME);
            if (prefs != null) {
                value = prefs.getFloat(key, defaultVal);
            }
        }

        return value;
    }

    public static long getLong(String key, long defaultVal) {
        long value = 0;

        if (!TextUtils.isEmpty(key)) {
            SharedPreferences prefs = getPrefs(PREFS_NAME);
            if (prefs != null) {
                value = prefs.getLong(key, defaultVal);
            }
        }

        return value;
    }

    public static int getInt(String key, int defaultVal) {
        int value = 0;

        if (!TextUtils.isEmpty(key)) {
            SharedPreferences prefs = getPrefs(PREFS_NAME);
            if (prefs != null) {
                value = prefs.getInt(key, defaultVal);
            }
        }

        return value;
    }

    /**
     * Returns null until PushSdkManager holds an application; MODE_PRIVATE limits the file to this
     * app.
     */
    private static SharedPreferences getPrefs(String prefsName) {
        if ((PushSdkManager.getInstance().getApplication() == null) || TextUtils.isEmpty(prefsName)) {
            return null;
        }

        return PushSdkManager.getInstance().getApplication().getSharedPreferences(prefsName, Context.MODE_PRIVATE);
    }

    /**
     * Returns "" rather than defVal when the key is empty or the file is unavailable. A file
     * without the key returns defVal, which may be null.
     */
    public static String getString(String key, String defVal) {
        String value = "";

        if (!TextUtils.isEmpty(key)) {
            SharedPreferences prefs = getPrefs(PREFS_NAME);
            if (prefs != null) {
                value = prefs.getString(key, defVal);
            }
        }

        return value;
    }


    public static void putBoolean(String key, boolean value) {
        if (!TextUtils.isEmpty(key)) {
            SharedPreferences.Editor editor = getEditor(PREFS_NAME);
            if (editor != null) {
                editor.putBoolean(key, value);
                applyOrCommit(editor);
            }
        }
    }

    public static void putFloat(String key, float value) {
        if (!TextUtils.isEmpty(key)) {
            SharedPreferences.Editor editor = getEditor(PREFS_NAME);
            if (editor != null) {
                editor.putFloat(key, value);
                applyOrCommit(editor);
            }
        }
    }

    public static void putInt(String key, int value) {
        if (!TextUtils.isEmpty(key)) {
            SharedPreferences.Editor editor = getEditor(PREFS_NAME);
            if (editor != null) {
                editor.putInt(key, value);
                applyOrCommit(editor);
            }
        }
    }

    public static void putString(String key, String value) {
        // A null value is dropped rather than stored, so clearing a string takes remove.
        if (!TextUtils.isEmpty(key) && value != null) {
            SharedPreferences.Editor editor = getEditor(PREFS_NAME);
            if (editor != null) {
                editor.putString(key, value);
                applyOrCommit(editor);
            }
        }
    }

    public static void putLong(String key, long value) {
        if (!TextUtils.isEmpty(key)) {
            SharedPreferences.Editor editor = getEditor(PREFS_NAME);
            if (editor != null) {
                editor.putLong(key, value);
                applyOrCommit(editor);
            }
        }
    }

    /**
     * Deletes the key from the file; an empty key or a missing application makes this a no-op.
     */
    public static void remove(String key) {
        if (!TextUtils.isEmpty(key)) {
            SharedPreferences.Editor editor = getEditor(PREFS_NAME);
            if (editor != null) {
                editor.remove(key);
                applyOrCommit(editor);
            }
        }
    }
}
