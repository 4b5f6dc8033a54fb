/*
 * Static helpers around two SharedPreferences files. The file named by prefsName holds settings,
 * clean-database metadata, scan sizes and cleaned sizes. The file named "temp" holds one key per
 * date string, and addDailyTempSize clears it at the start of a new day. With a null context,
 * every method does nothing or returns its default, while getCleanDbMd5 returns null. Writes use
 * commit, which blocks the calling thread, except that setPreviousScanSize stores its size with
 * apply.
 */
package com.melrevik.libclean;

import android.content.Context;
import android.content.SharedPreferences;

import com.melrevik.libclean.utils.AsyncFileDeleter;

/**
 * @func 设置常用的本地存储
 */
public class CleanPrefs {

    public static final String prefsName = "clean_setting_preference";

    public static final String interceptionChannelKey = "iterception_channel";
    public static final String appFirstStartDateKey = "app_first_start_date";  //安装首次启动时间
    public static final String localUpdateAppTimeKey = "local_update_app_time"; //上次更新时间
    public static final String cleanDatabaseUpdateSetKey = "clean_database_update_set"; //是否设置自动更新
    public static final String cleanAlertSetKey = "clean_alert_set"; //是否设置自动提醒
    public static final String previousScanSizeKey = "previous_scan_size";
    public static final String cleanSizeLastTimeKey = "clean_size_last_time";
    public static final String cleanSizeTodayKey = "clean_size_today";
    public static final String cleanSizeTotalKey = "clean_size_total";

    //上次清理页面的缓存大小
    public static final String cleanResultCacheKey = "clean_result_cache";
    public static final String cleanDbIsEncryptKey = "clean_db_is_encrypt";//加密
    private static final String cleanDbMd5Key = "clean_db_md5";  //数据md5
    public static final String cleanDbLastUpdateTimeKey = "clean_db_last_update_time"; //数据库更新时间
    public static final String newAlertTimeKey = "new_alert_time"; //新版本弹框显示时间
    private static final String flagCleanResultClickedKey = "flag_clean_result_clicked";

    /**
     * This date string is the key in the "temp" file, so the daily total starts over whenever the
     * formatted date changes.
     */
    public static String todayDateString() {
        return AsyncFileDeleter.DateUtils2.formatDate(System.currentTimeMillis());
    }


    /**
     * Counts whole days since the stored update time, rounded down. For example, 36 hours gives 1.
     * With no stored time, last is 0 and the result is the number of days since the epoch. The
     * divisor, 86,400,000, fits in an int.
     */
    public static int getDaysSinceDbUpdate(Context context) {
        if (context != null) {
            SharedPreferences preferences = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
            long last = preferences.getLong(cleanDbLastUpdateTimeKey, 0);
            long now = System.currentTimeMillis();
            int days = (int) ((now - last) / (1000 * 60 * 60 * 24));
            return days;
        }
        return 0;
	}
	public static long getNewAlertTime(Context context) {
		if (context != null) {
			SharedPreferences preferences = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
			return preferences.getLong(newAlertTimeKey, 0);
		}
		return 0;
	}
	/**
	 * A null context gives null, while a missing key gives an empty string.
	 */
	public static String getCleanDbMd5(Context context) {
		if (context != null) {
			SharedPreferences preferences = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
			return preferences.getString(cleanDbMd5Key, "");
		}
		return null;
	}

	public static long getCleanSizeLastTime(Context context, long defValue) {
		if (context != null) {
			SharedPreferences preferences = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
			return preferences.getLong(cleanSizeLastTimeKey, defValue);
		}
		return defValue;
	}

	/**
	 * These generic getters read any key from the main file and return defValue when the key is
	 * missing.
	 */
	public static boolean getBoolean(Context context, String key, boolean defValue) {
		if (context != null) {
			SharedPreferences preferences = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
			return preferences.getBoolean(key, defValue);
		}
		return defValue;
	}

	public static int getInt(Context context, String key, int defValue) {
		if (context != null) {
			SharedPreferences preferences = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
			return preferences.getInt(key, defValue);
		}
		return defValue;
	}

	public static long getPreviousScanSize(Context context, long defValue) {
		if (context != null) {
			SharedPreferences preferences = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
			return preferences.getLong(previousScanSizeKey, defValue);
		}
		return defValue;
	}

	/**
	 * Reads only today's key, so an earlier day's stored value is not found and defValue is
	 * returned.
	 */
	public static final long getDailyTempSize(Context context, long defValue) {
		if (context != null) {
			SharedPreferences preferences = context.getSharedPreferences("temp", Context.MODE_PRIVATE);
			return preferences.getLong(todayDateString(), defValue);
		}
		return defValue;
	}

	public static long getCleanSizeTotal(Context context, long defValue) {
		if (context != null) {
			SharedPreferences preferences = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
			return preferences.getLong(cleanSizeTotalKey, defValue);
		}
		return defValue;
	}

    public static boolean isCleanDbEncrypted(Context context) {
        boolean encrypted = false;
        if (context != null) {
            SharedPreferences preferences = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
            encrypted = preferences.getBoolean(cleanDbIsEncryptKey, false);
        }
        return encrypted;
    }


    /**
     * Returns 0 both when the time was never set and when 0 was stored.
     * setLocalUpdateAppTimeIfUnset relies on this.
     */
    public static long getLocalUpdateAppTime(Context context) {
        if (context != null) {
            SharedPreferences preferences = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
            return preferences.getLong(localUpdateAppTimeKey, 0);
        }
        return 0;
    }


    public static void setCleanDbEncrypted(Context context, boolean encrypted) {
        if (context != null) {
            SharedPreferences preferences = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
            preferences.edit().putBoolean(cleanDbIsEncryptKey, encrypted).commit();
        }
    }

    public static void setNewAlertTime(Context context, long time) {
        if (context != null) {
            SharedPreferences preferences = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
            preferences.edit().putLong(newAlertTimeKey, time).commit();
        }
    }

    public static void setCleanDbLastUpdateTimeNow(Context context) {
        if (context != null) {
            SharedPreferences preferences = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
            preferences.edit().putLong(cleanDbLastUpdateTimeKey, System.currentTimeMillis()).commit();
        }
    }

    public static void setCleanDbMd5(Context context, String md5) {
        if (context != null) {
            SharedPreferences preferences = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
            preferences.edit().putString(cleanDbMd5Key, md5).commit();
        }
    }

    public static void setInt(Context context, String key, int value) {
        if (context != null) {
            SharedPreferences preferences = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
            preferences.edit().putInt(key, value).commit();
        }
    }

    //添加清理大小
    public static void addCleanSize(Context context, long size) {
        if (context != null) {
            SharedPreferences preferences = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = preferences.edit();
            editor.putLong(cleanSizeLastTimeKey, size).commit();
            // The total is read after the first commit and written through the same editor, so the
            // second commit writes the last-clean size again along with the new total.
            long total = preferences.getLong(cleanSizeTotalKey, 0);
            editor.putLong(cleanSizeTotalKey, total + size).commit();
            addDailyTempSize(context, size);
        }
    }


    public static void setBoolean(Context context, String key, boolean value) {
        if (context != null) {
            SharedPreferences preferences = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
            preferences.edit().putBoolean(key, value).commit();
        }
    }


    /**
     * When today's key is absent or 0, the whole "temp" file is cleared first, dropping earlier
     * days. Today's value then becomes the old value plus size. For example, with only yesterday's
     * 300 stored, a size of 50 leaves just today = 50.
     */
    public static void addDailyTempSize(Context context, long size) {
        if (context != null) {
            SharedPreferences preferences = context.getSharedPreferences("temp", Context.MODE_PRIVATE);
            long firstSize = preferences.getLong(todayDateString(), 0);
            if (firstSize == 0) {
                preferences.edit().clear().commit();
            }
            preferences.edit().putLong(todayDateString(), firstSize + size).commit();
        }
    }

    //存每次扫描的大小，大于0时重置清理结果点击标记
    public static void setPreviousScanSize(Context context, long size) {
        if (context != null) {
            SharedPreferences preferences = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
            // The size is stored with apply and the flag with commit. A size of 0 or less leaves
            // the clicked flag as it was.
            preferences.edit().putLong(previousScanSizeKey, size).apply();
            if (size > 0) {
                preferences.edit().putBoolean(flagCleanResultClickedKey, false).commit();
            }
        }
    }

    /**
     * Writes only while the stored time reads as 0, so the first caller's value stays until that
     * key is cleared.
     */
    public static void setLocalUpdateAppTimeIfUnset(Context context, long someStartTime) {
        if (context != null) {
            if (getLocalUpdateAppTime(context) == 0) {
                SharedPreferences preferences = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
                preferences.edit().putLong(localUpdateAppTimeKey, someStartTime).commit();
            }
        }
    }
}
