package com.zalbevan.shell.sdk.exsplash;

import android.content.Context;

/**
 * 华为开屏（ExSplash）开关，保存在广告设置文件中供插件读取
 */
public class ExSplashHelper {
    private static final String SETTING_FILE_NAME = "cloud_ad_setting_file";
    private static final String KEY_EX_SPLASH_ENABLED = "ex_splash_enabled";

    private final Context context;

    public ExSplashHelper(Context context) {
        this.context = context;
    }

    public void setEnabled(boolean enabled) {
        if (context != null) {
            context.getSharedPreferences(SETTING_FILE_NAME, Context.MODE_PRIVATE)
                    .edit()
                    .putBoolean(KEY_EX_SPLASH_ENABLED, enabled)
                    .apply();
        }
    }
}
