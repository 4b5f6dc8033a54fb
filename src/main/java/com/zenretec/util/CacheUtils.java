package com.zenretec.util;

import com.app.core.ThreadUtils;

/**
 * Small string cache kept in the default preferences file. getString gives null when nothing is
 * stored; putStringAsync writes on a pool thread.
 */
public class CacheUtils {

    public static String getString(String key) {
        return PreferenceUtil.getString(key, null);
    }

    public static void putStringAsync(final String key, final String value) {
        ThreadUtils.execute(new Runnable() {
            @Override
            public void run() {
                PreferenceUtil.putString(key, value);
            }
        });
    }
}
