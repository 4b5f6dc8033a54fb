package com.zenretec.util;

import android.content.SharedPreferences;
import android.text.TextUtils;

import java.util.Set;

/**
 * Typed reads and writes over the default SharedPreferences, or over a named file. The runtime
 * type of the default (or of the value) picks the getter (or the setter); writes are applied.
 */
public class PreferenceUtil {

    private static SharedPreferences prefs(String file) {
        return TextUtils.isEmpty(file) ? PreferenceUtils.getDefaultPrefs() : PreferenceUtils.getPrefs(file);
    }

    @SuppressWarnings("unchecked")
    public static <T> T getFromFile(String file, String key, T defValue) {
        SharedPreferences sp = prefs(file);
        if (sp == null || !sp.contains(key)) {
            return defValue;
        }
        try {
            Object value;
            if (defValue instanceof String) {
                value = sp.getString(key, (String) defValue);
            } else if (defValue instanceof Integer) {
                value = sp.getInt(key, (Integer) defValue);
            } else if (defValue instanceof Boolean) {
                value = sp.getBoolean(key, (Boolean) defValue);
            } else if (defValue instanceof Float) {
                value = sp.getFloat(key, (Float) defValue);
            } else if (defValue instanceof Long) {
                value = sp.getLong(key, (Long) defValue);
            } else if (defValue instanceof Set) {
                value = sp.getStringSet(key, (Set<String>) defValue);
            } else {
                value = sp.getAll().get(key);
            }
            return (T) value;
        } catch (ClassCastException e) {
            return defValue;
        }
    }

    @SuppressWarnings("unchecked")
    public static void putToFile(String file, String key, Object value) {
        SharedPreferences sp = prefs(file);
        if (sp == null) {
            return;
        }
        SharedPreferences.Editor editor = sp.edit();
        if (value == null) {
            editor.remove(key);
        } else if (value instanceof String) {
            editor.putString(key, (String) value);
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else if (value instanceof Set) {
            editor.putStringSet(key, (Set<String>) value);
        } else {
            editor.putString(key, value.toString());
        }
        editor.apply();
    }

    public static void saveToFile(String file, String key, Object value) {
        putToFile(file, key, value);
    }

    public static void clearFile(String file) {
        SharedPreferences sp = prefs(file);
        if (sp != null) {
            sp.edit().clear().apply();
        }
    }

    public static <T> T get(String key, T defValue) {
        return getFromFile(null, key, defValue);
    }

    public static <T> T getValue(String key, T defValue) {
        return getFromFile(null, key, defValue);
    }

    public static <T> T getValue(String file, String key, T defValue) {
        return getFromFile(file, key, defValue);
    }

    public static Boolean getBoolean(String key, Boolean defValue) {
        return getFromFile(null, key, defValue);
    }

    public static Integer getInteger(String key, Integer defValue) {
        return getFromFile(null, key, defValue);
    }

    public static int getInt(String file, String key, int defValue) {
        return getFromFile(file, key, defValue);
    }

    public static Long getLong(String key, Long defValue) {
        return getFromFile(null, key, defValue);
    }

    public static long getLong(String file, String key, long defValue) {
        return getFromFile(file, key, defValue);
    }

    public static long getLongPref(String key, long defValue) {
        return getFromFile(null, key, defValue);
    }

    public static String getString(String key, String defValue) {
        return getFromFile(null, key, defValue);
    }

    public static boolean contains(String key) {
        SharedPreferences sp = prefs(null);
        return sp != null && sp.contains(key);
    }

    public static void put(String key, Object value) {
        putToFile(null, key, value);
    }

    public static void save(String key, Object value) {
        putToFile(null, key, value);
    }

    public static void putValue(String key, Object value) {
        putToFile(null, key, value);
    }

    public static void putValue(String file, String key, Object value) {
        putToFile(file, key, value);
    }

    public static void putObject(String key, Object value) {
        putToFile(null, key, value);
    }

    public static void putBoolean(String key, boolean value) {
        putToFile(null, key, value);
    }

    public static void putInt(String key, int value) {
        putToFile(null, key, value);
    }

    public static void putInt(String file, String key, int value) {
        putToFile(file, key, value);
    }

    public static void putLong(String key, long value) {
        putToFile(null, key, value);
    }

    public static void putLong(String file, String key, long value) {
        putToFile(file, key, value);
    }

    public static void putString(String key, String value) {
        putToFile(null, key, value);
    }

    public static void remove(String key) {
        SharedPreferences sp = prefs(null);
        if (sp != null) {
            sp.edit().remove(key).apply();
        }
    }
}
