package com.zenretec.ui.dumpclean;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Junk scan values that outlive the process: the time the next background scan alarm fires, and
 * the junk size the last background scan found.
 */
public class DumpCleanSettings {
    private static final String PREF_NAME = "dump_clean_settings";
    private static final String KEY_TRIGGER_AT_MILLIS = "key_trigger_at_millis";
    private static final String KEY_RUBBISH_SIZE = "key_rubbish_size";

    private static SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    public static long getTriggerAtMillis(Context context) {
        if (context == null) {
            return 0L;
        }
        return getPreferences(context).getLong(KEY_TRIGGER_AT_MILLIS, 0L);
    }

    public static void setTriggerAtMillis(Context context, long triggerAtMillis) {
        if (context == null) {
            return;
        }
        getPreferences(context).edit().putLong(KEY_TRIGGER_AT_MILLIS, triggerAtMillis).apply();
    }

    public static void saveRubbishSize(Context context, long size) {
        if (context == null) {
            return;
        }
        getPreferences(context).edit().putLong(KEY_RUBBISH_SIZE, size).apply();
    }
}
