/*
 * Static wrappers around a private SharedPreferences store named by PREFERENCE_NAME, which holds
 * clean counters, timestamps and clean-database metadata, plus a separate "temp" store that keeps
 * today's cleaned size under a key built from the current date. Every accessor accepts a null
 * Context: getters then return their default (null for the md5 getter) and setters write nothing.
 * addCleanSize is the main write path: it records the last clean, adds to the running total, then
 * calls addTodaySize, which empties the "temp" store on the first write of a new day. Most writes
 * use commit(), which blocks until the value is saved; setPreviousScanSize uses apply() instead.
 */
package com.zenretec.ui.dumpclean;

import android.content.Context;
import android.content.SharedPreferences;

import com.zenretec.util.CleanConfig;

/**
 * 全局配置
 */
public class CleanPreferences {
    /**
     * Store shared by every accessor here except getTodaySize and addTodaySize, which use the
     * "temp" store.
     */
    public static final String PREFERENCE_NAME = "clean_setting_preference";
    public static final String KEY_INTERCEPTION_CHANNEL = "iterception_channel";
    public static final String KEY_APP_FIRST_START_DATE = "app_first_start_date";      // 首次启动日期
    public static final String KEY_LOCAL_UPDATE_APP_TIME = "local_update_app_time";    // 本地更新的时间
    public static final String KEY_CLEAN_SIZE_TOTAL = "clean_size_total";               // 累计加速垃圾大小
    public static final String KEY_CLEAN_DATABASE_UPDATE_SET = "clean_database_update_set";  // 加速配置文件内部更新设置
    public static final String KEY_CLEAN_ALERT_SET = "clean_alert_set";                 // 提醒弹窗设置
    public static final String KEY_PREVIOUS_SCAN_SIZE = "previous_scan_size";           // 上一次扫描垃圾大小
    public static final String KEY_CLEAN_SIZE_LAST_TIME = "clean_size_last_time";       // 上一次清理垃圾大小
    public static final String KEY_CLEAN_SIZE_TODAY = "clean_size_today";               // 今日加速垃圾大小
    public static final String KEY_CLEAN_RESULT_CACHE = "clean_result_cache";           // 当前清理结果
    public static final String KEY_CLEAN_DB_IS_ENCRYPT = "clean_db_is_encrypt";         // 加速配置文件是否被加密
    public static final String KEY_NEW_ALERT_TIME = "new_alert_time";
    /**
     * 垃圾清理文件上次更新的时间
     */
    public static final String KEY_CLEAN_DB_LAST_UPDATE_TIME = "clean_db_last_update_time";
    /**
     * These two keys are private, so their values are reachable only through the matching getter
     * and setter below.
     */
    private static final String KEY_CLEAN_DB_MD5 = "clean_db_md5";                      // 加速配置文件Md5
    private static final String KEY_RECOMMEND_AUTO_LAST_TIME = "recommend_auto_last_time";

    /**
     * Returns 0 both when no time was stored and when context is null, so callers cannot tell
     * those cases apart.
     */
    public static long getNewAlertTime(Context context) {
        if (context != null) {
            return context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE).
                    getLong(KEY_NEW_ALERT_TIME, 0L);
        }
        return 0L;
    }

    /**
     * 0 also acts as the "unset" marker that setLocalUpdateAppTimeIfUnset tests before writing.
     */
    public static long getLocalUpdateAppTime(Context context) {
        if (context != null) {
            return context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE).
                    getLong(KEY_LOCAL_UPDATE_APP_TIME, 0L);
        }
        return 0L;
    }

    // 一键加速累积大小 单位B
    public static long getCleanSizeTotal(Context context, long defaultValue) {
        if (context != null) {
            return context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE).
                    getLong(KEY_CLEAN_SIZE_TOTAL, defaultValue);
        }
        return defaultValue;
    }

    // 今日加速大小
    public static long getTodaySize(Context context, long defaultValue) {
        if (context != null) {
            // The key is the current day as yyyy-MM-dd, so after midnight this lookup misses the
            // previous day's entry and returns defaultValue until addTodaySize writes the new day.
            return context.getSharedPreferences("temp", Context.MODE_PRIVATE).
                    getLong(getTodayKey(), defaultValue);
        }
        return defaultValue;
    }

    /**
     * 加速库上一次扫描垃圾大小
     */
    public static long getPreviousScanSize(Context context, long defaultValue) {
        if (context != null) {
            return context.getSharedPreferences(PREFERENCE_NAME,
                    Context.MODE_PRIVATE).getLong(KEY_PREVIOUS_SCAN_SIZE, defaultValue);
        }
        return defaultValue;
    }

    /**
     * 上一次清理垃圾大小
     */
    public static long getCleanSizeLastTime(Context context, long defaultValue) {
        if (context != null) {
            return context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE)
                    .getLong(KEY_CLEAN_SIZE_LAST_TIME, defaultValue);
        }
        return defaultValue;
    }

    /**
     * 距加速库数据库最后一次更新的天数
     */
    public static int getDaysSinceDbUpdate(Context context) {
        int days = 0;

        if (context != null) {
            long dbLastUpdateTime = context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE).
                    getLong(KEY_CLEAN_DB_LAST_UPDATE_TIME, 0L);
            long now = System.currentTimeMillis();
            // Whole days by integer division, truncated: 2.9 days since the update gives 2. If no
            // update was ever recorded, the stored 0 makes this count days since the epoch. An
            // update time less than a day in the future gives 0.
            days = (int) ((now - dbLastUpdateTime) / 1000 / 86400);
        }

        return days;
    }

    /**
     * 加速库基础数据md5
     */
    public static String getCleanDbMd5(Context context) {
        if (context != null) {
            // An absent key yields "" here, while a null context yields null below, so callers
            // must handle both.
            return context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE)
                    .getString(KEY_CLEAN_DB_MD5, "");
        }
        return null;
    }

    /**
     * 从 SharedPreferences 获取int值
     */
    public static int getInt(Context context, String key, int defaultValue) {
        // Generic reader for any int key in the same store; setInt is its writer.
        if (context != null) {
            return context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE)
                    .getInt(key, defaultValue);
        }
        return defaultValue;
    }

    /**
     * 从 SharedPreferences 获取布尔值
     */
    public static boolean getBoolean(Context context, String key, boolean defaultValue) {
        // Generic boolean reader over the same store; setBoolean is its writer.
        if (context != null) {
            return context.getSharedPreferences(PREFERENCE_NAME,
                    Context.MODE_PRIVATE).getBoolean(key, defaultValue);
        }
        return defaultValue;
    }

    /**
     * 加速库数据库是否经过加密
     */
    public static boolean isCleanDbEncrypted(Context context) {
        if (context != null) {
            return context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE)
                    .getBoolean(KEY_CLEAN_DB_IS_ENCRYPT, false);
        }
        return false;
    }

    public static long getRecommendAutoLastTime(Context context) {
        if (context != null) {
            return context.getSharedPreferences(PREFERENCE_NAME,
                    Context.MODE_PRIVATE).getLong(KEY_RECOMMEND_AUTO_LAST_TIME, 0L);
        }
        return 0L;
    }

    public static void setNewAlertTime(Context context, long time) {
        if (context != null) {
            context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE).edit().putLong(KEY_NEW_ALERT_TIME, time).commit();
        }
    }

    /**
     * 记录本次清理大小，并累加到总量和今日大小
     */
    public static void addCleanSize(Context context, long size) {
        if (context != null) {
            // One store handle serves the read-modify-write below; the total is read after the
            // last-time value has been committed.
            SharedPreferences sp = context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
            sp.edit().putLong(KEY_CLEAN_SIZE_LAST_TIME, size).commit();
            // Example: a stored total of 1,000 and size 250 leave last-time at 250 and the total
            // at 1,250.
            long total = sp.getLong(KEY_CLEAN_SIZE_TOTAL, 0L);
            sp.edit().putLong(KEY_CLEAN_SIZE_TOTAL, total + size).commit();
            // Today's figure lives in the separate "temp" store, so it is updated through
            // addTodaySize rather than here.
            addTodaySize(context, size);
        }
    }

    public static String getTodayKey() {
        // The yyyy-MM-dd string of the current time in the default time zone; getTodaySize and
        // addTodaySize both use it as their key.
        return DateUtils2.formatDate(System.currentTimeMillis());
    }

    public static void setBoolean(Context context, String key, boolean value) {
        if (context != null) {
            context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE).edit().putBoolean(key, value).commit();
        }
    }

    public static void setInt(Context context, String key, int value) {
        if (context != null) {
            context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE).edit().putInt(key, value).commit();
        }
    }

    /**
     * 仅在尚未设置时写入本地更新时间
     */
    public static void setLocalUpdateAppTimeIfUnset(Context context, long time) {
        if (context != null) {
            // Because 0 means unset, only the first call that finds no stored time writes; later
            // calls leave the original value in place.
            if (getLocalUpdateAppTime(context) == 0L) {
                context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE).edit().putLong(KEY_LOCAL_UPDATE_APP_TIME, time).commit();
            }
        }
    }

    public static void setPreviousScanSize(Context context, long scanSize) {
        if (context != null) {
            // apply() saves asynchronously, unlike the commit() calls used by the other setters.
            context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE).edit().putLong(KEY_PREVIOUS_SCAN_SIZE, scanSize).apply();
            // Only a positive scan size resets the clean-result-clicked flag in CleanConfig; zero
            // or negative sizes leave it as it is.
            if (scanSize > 0) {
                CleanConfig.setCleanResultClicked(context, false);
            }
        }
    }

    /**
     * db的最后一次更新时间
     */
    public static void setCleanDbLastUpdateNow(Context context) {
        if (context != null) {
            // Stores the current wall-clock time, which getDaysSinceDbUpdate later measures
            // against.
            context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE).edit()
                    .putLong(KEY_CLEAN_DB_LAST_UPDATE_TIME, System.currentTimeMillis()).commit();
        }
    }

    /**
     * db的Md5
     */
    public static void setCleanDbMd5(Context context, String md5) {
        if (context != null) {
            context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE).edit().putString(KEY_CLEAN_DB_MD5, md5).commit();
        }
    }

    public static void setRecommendAutoLastTime(Context context, long time) {
        if (context != null) {
            context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE).edit()
                    .putLong(KEY_RECOMMEND_AUTO_LAST_TIME, time).commit();
        }
    }

    public static void setCleanDbEncrypted(Context context, boolean encrypted) {
        if (context != null) {
            context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE).edit()
                    .putBoolean(KEY_CLEAN_DB_IS_ENCRYPT, encrypted).commit();
        }
    }

    /**
     * 累加今日清理大小
     */
    public static void addTodaySize(Context context, long size) {
        if (context != null) {
            SharedPreferences sp = context.getSharedPreferences("temp", Context.MODE_PRIVATE);
            long todaySize = sp.getLong(getTodayKey(), 0L);
            // A zero result means today's key is absent or holds zero, so every key in "temp" is
            // cleared and only today's entry survives. Example: the previous day holds 500 and the
            // first add today is 200; the store is cleared, then today's key is set to 200.
            if (todaySize == 0L) {
                sp.edit().clear().commit();    // 清除昨日及以前的数据
            }
            sp.edit().putLong(getTodayKey(), todaySize + size).commit();
        }
    }
}
