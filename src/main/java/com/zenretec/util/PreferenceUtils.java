/*
 * Static helpers over SharedPreferences. They read and write either the app's default preference
 * file or a named private file, and both are reached through the context held by ActivityTracker.
 * Each getter gives back the caller's default, or a fixed one such as false, "" or
 * Integer.MIN_VALUE, when the preferences object is null or the key is absent. Each writer opens
 * its own editor for one key and calls commit(), which writes synchronously and returns whether
 * the write reached storage. The public name constants are file names meant for the "InPrefs"
 * methods.
 */
package com.zenretec.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.app.core.Keep2;
import com.zenretec.os.ActivityTracker;

public class PreferenceUtils {

    /**
     * File name passed as the name argument of getPrefs and the "InPrefs" helpers; each one is a
     * separate file, so a key written under one name is not seen under another.
     */
    public static final String ACCOUNT_PREFS = "account";

    public static final String GUIDE_PREFS = "guide";

    public static final String MIDNAVIGATION_ICONS_PREFS = "midnavigation_iconsinfo";

    public static final String SETTINGS_PREFS = "settings";

    public static final String SPECIAL_APP_LIST_PREFS = "specialAppListData";

    /**
     * Built from ActivityTracker's current context on every call; this method checks neither the
     * context nor the result.
     */
    public static SharedPreferences getDefaultPrefs() {
        return PreferenceManager.getDefaultSharedPreferences(ActivityTracker.getContext());
    }

    public static boolean getDefaultBoolean(String key) {
        SharedPreferences defaultPrefs = getDefaultPrefs();
        if (defaultPrefs != null) {
            return defaultPrefs.getBoolean(key, false);
        }
        return false;
    }

    public static boolean getDefaultBooleanOr(String key, boolean defValue) {
        SharedPreferences defaultPrefs = getDefaultPrefs();
        return defaultPrefs != null ? defaultPrefs.getBoolean(key, defValue) : defValue;
    }

    /**
     * Integer.MIN_VALUE stands for a missing key, so callers can tell an absent value from a
     * stored 0; use getDefaultIntOr to pick another default.
     */
    public static int getDefaultInt(String key) {
        SharedPreferences defaultPrefs = getDefaultPrefs();
        return defaultPrefs != null ? defaultPrefs.getInt(key, Integer.MIN_VALUE) : Integer.MIN_VALUE;
    }

    public static int getDefaultIntOr(String key, int defValue) {
        SharedPreferences defaultPrefs = getDefaultPrefs();
        return defaultPrefs != null ? defaultPrefs.getInt(key, defValue) : defValue;
    }

    /**
     * A missing key and a stored empty string both come back as "".
     */
    public static String getDefaultString(String key) {
        SharedPreferences defaultPrefs = getDefaultPrefs();
        return defaultPrefs != null ? defaultPrefs.getString(key, "") : "";
    }

    public static String getDefaultStringOr(String key, String defValue) {
        SharedPreferences defaultPrefs = getDefaultPrefs();
        return defaultPrefs != null ? defaultPrefs.getString(key, defValue) : defValue;
    }

    /**
     * commit() blocks the calling thread until the write finishes; true only when the value was
     * stored.
     */
    public static boolean putDefaultBoolean(String key, boolean value) {
        SharedPreferences defaultPrefs = getDefaultPrefs();
        if (defaultPrefs != null) {
            return defaultPrefs.edit().putBoolean(key, value).commit();
        }
        return false;
    }

    public static boolean putDefaultInt(String key, int value) {
        return getDefaultPrefs().edit().putInt(key, value).commit();
    }

    public static boolean putDefaultString(String key, String value) {
        SharedPreferences defaultPrefs = getDefaultPrefs();
        if (defaultPrefs != null) {
            return defaultPrefs.edit().putString(key, value).commit();
        }
        return false;
    }

    /**
     * Null while ActivityTracker has no context. Each name is its own private file, e.g.
     * "settings".
     */
    public static SharedPreferences getPrefs(String name) {
        if (ActivityTracker.getContext() == null) {
            return null;
        }
        return ActivityTracker.getContext().getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    /**
     * Returns defValue both when no context exists yet and when the key is absent. As with
     * SharedPreferences generally, reading a key stored under another type throws
     * ClassCastException.
     */
    public static boolean getBooleanInPrefs(String name, String key, boolean defValue) {
        SharedPreferences prefs = getPrefs(name);
        return prefs != null ? prefs.getBoolean(key, defValue) : defValue;
    }

    public static int getIntInPrefs(String name, String key, int defValue) {
        SharedPreferences prefs = getPrefs(name);
        return prefs != null ? prefs.getInt(key, defValue) : defValue;
    }

    public static long getLongInPrefs(String name, String key, long defValue) {
        SharedPreferences prefs = getPrefs(name);
        return prefs != null ? prefs.getLong(key, defValue) : defValue;
    }

    public static String getStringInPrefs(String name, String key, String defValue) {
        SharedPreferences prefs = getPrefs(name);
        return prefs != null ? prefs.getString(key, defValue) : defValue;
    }

    /**
     * Each named-file writer returns false without writing when getPrefs gives null, so the value
     * is lost rather than queued.
     */
    public static boolean putBooleanInPrefs(String name, String key, boolean value) {
        SharedPreferences prefs = getPrefs(name);
        if (prefs != null) {
            return prefs.edit().putBoolean(key, value).commit();
        }
        return false;
    }

    public static boolean putIntInPrefs(String name, String key, int value) {
        SharedPreferences prefs = getPrefs(name);
        if (prefs != null) {
            return prefs.edit().putInt(key, value).commit();
        }
        return false;
    }

    public static boolean putLongInPrefs(String name, String key, long value) {
        SharedPreferences prefs = getPrefs(name);
        if (prefs != null) {
            return prefs.edit().putLong(key, value).commit();
        }
        return false;
    }

    public static boolean putStringInPrefs(String name, String key, String value) {
        SharedPreferences prefs = getPrefs(name);
        if (prefs != null) {
            return prefs.edit().putString(key, value).commit();
        }
        return false;
    }

    /**
     * Returns the commit result; a key that was never present still commits and normally returns
     * true.
     */
    public static boolean removeInPrefs(String name, String key) {
        SharedPreferences prefs = getPrefs(name);
        if (prefs != null) {
            return prefs.edit().remove(key).commit();
        }
        return false;
    }

    /**
     * Long variant for the default file; it pairs with putDefaultLong, and the default file is
     * separate from every named file.
     */
    @Keep2
    public static long getDefaultLongOr(String key, long defaultValue) {
        SharedPreferences prefs = PreferenceUtils.getDefaultPrefs();
        return prefs != null ? prefs.getLong(key, defaultValue) : defaultValue;
    }

    @Keep2
    public static boolean putDefaultLong(String key, long value) {
        SharedPreferences prefs = PreferenceUtils.getDefaultPrefs();
        return prefs != null ? prefs.edit().putLong(key, value).commit() : false;
    }
}
