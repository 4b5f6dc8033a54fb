/*
 * Reads and writes boolean settings in the private "setting_preference" SharedPreferences file.
 * Callers pass a SETTING enum constant. setSetting and getSetting each walk an if/else chain that
 * maps the constant to its stored key, so the two chains must stay paired key for key. A few
 * helpers wrap common reads with fixed defaults, track a separate "user changed" flag, and build
 * package sets from CleanConfig, one of them from a fixed default list.
 */
package com.zenretec.ui.settings;

import android.content.Context;
import android.content.SharedPreferences;

import com.zenretec.util.CleanConfig;

import java.util.HashSet;
import java.util.Set;

/**
 * 设置项的工具类。
 */
public class SettingUtils {
    /**
     * Every method here opens this same file in MODE_PRIVATE, so all settings share one store.
     */
    public static final String PREFERENCE_NAME = "setting_preference";
    /**
     * Each key below is the name saved on disk; renaming one hides earlier saved values, and reads
     * then fall back to the caller's default.
     */
    private static final String USER_PLAN_KEY = "user_plan";
    private static final String KEY_INSTALL_SUCCESS_DEL_APK = "install_sucess_del_apk"; // 是否安装成功即删除安装包（Apk）。
    private static final String KEY_DOWNLOAD_INSTALL_TIP = "download_install_tip"; // 是否提示安装未安装的 Apk 文件。
    private static final String KEY_UPDATE_APP_TIP = "update_app_tip";
    private static final String KEY_FREE_TRAFFIC_UPDATE = "free_traffic_update";
    private static final String KEY_ROOT_AUTO_INSTALL = "root_auto_install";
    private static final String KEY_BIG_FILE_SIZE_TIP = "big_file_size_tip";
    private static final String KEY_PUSH_TIP = "push_tip";
    /**
     * 用户是否变更
     */
    public static final String USER_CHANGE_KEY = "user.change";
    /**    start activity enter     */
    public static final String KEY_START_ACTIVITY_ENTER = "start_activity_enter";

    /**    是否仅在 wifi 下自更新     */
    public static final String KEY_SELF_UPDATE_ON_WIFI = "self_update_on_wifi";
    /**    任务金币提示     */
    private static final String KEY_XQ_TASK_GOLD_TIP = "xq_task_gold_tip";


    //全屏广告开关
    private static final String KEY_SHOW_FULL_AD = "show_full_ad";

    /**
     * 是否显示推荐
     */
    private static final String KEY_RECOMMEND_ADS_SWITCH = "recommend_ads_switch";


    /**
     * 是否显示安装推荐
     */
    private static final String KEY_INSTALL_RECOMMEND_SWITCH = "install_recommend_switch";

    /**
     * 是否【允许非wifi环境下载】的开关
     */
    private static final String KEY_ALLOW_DOWNLOAD_WITHOUT_WIFI = "allow_download_when_net_is_not_wifi";

    /**    保存用户是否变更     */
    public static void setUserChange(Context context, boolean save) {
        if (null == context) return;
        SharedPreferences preference = context.getSharedPreferences(SettingUtils.PREFERENCE_NAME, Context.MODE_PRIVATE);
        // commit() writes synchronously and returns success, which this method discards.
        preference.edit().putBoolean(USER_CHANGE_KEY, save).commit();
    }

    /**    持久化保存设置的数据。
     * @param context 程序的 Context 实例。
     * @param setting 要保存数据的项的 key。
     * @param enabled 是否启用。
     * @return true：表示保存成功；false：表示保存失败。
     */
    public static boolean setSetting(Context context, SETTING setting, boolean enabled) {
        // A null context writes nothing and reports failure.
        if (null == context) return false;

        // Every SETTING constant has a branch below, so only a null setting leaves this false
        // without a write.
        boolean result = false;
        // 是否安装成功后删除
        if (SETTING.DEL_APK == setting) {
            // Each branch stores under the key paired with its constant; some key names differ
            // from the constant names, e.g. AUTO_INSTALL goes to KEY_ROOT_AUTO_INSTALL and
            // FREE_UPDATE to KEY_FREE_TRAFFIC_UPDATE.
            result = context.getSharedPreferences(SettingUtils.PREFERENCE_NAME, Context.MODE_PRIVATE).edit()
                    .putBoolean(SettingUtils.KEY_INSTALL_SUCCESS_DEL_APK, enabled).commit();
        }
        // 是否提醒安装
        else if (SETTING.INSTALL_TIP == setting) {
            result = context.getSharedPreferences(SettingUtils.PREFERENCE_NAME, Context.MODE_PRIVATE).edit()
                    .putBoolean(SettingUtils.KEY_DOWNLOAD_INSTALL_TIP, enabled).commit();
        }
        // 是否提醒手机升级提示
        else if (SETTING.UPDATE_APP == setting) {
            result = context.getSharedPreferences(SettingUtils.PREFERENCE_NAME, Context.MODE_PRIVATE).edit()
                    .putBoolean(SettingUtils.KEY_UPDATE_APP_TIP, enabled).commit();
        }
        // 是否自动安装
        else if (SETTING.AUTO_INSTALL == setting) {
            result = context.getSharedPreferences(SettingUtils.PREFERENCE_NAME, Context.MODE_PRIVATE).edit()
                    .putBoolean(SettingUtils.KEY_ROOT_AUTO_INSTALL, enabled).commit();
        }
        // 是否免流量更新
        else if (SETTING.FREE_UPDATE == setting) {
            result = context.getSharedPreferences(SettingUtils.PREFERENCE_NAME, Context.MODE_PRIVATE).edit()
                    .putBoolean(SettingUtils.KEY_FREE_TRAFFIC_UPDATE, enabled).commit();
        }
        // 是否 PUSH 消息通知。
        else if (SETTING.PUSH_TIP == setting) {
            result = context.getSharedPreferences(SettingUtils.PREFERENCE_NAME, Context.MODE_PRIVATE).edit()
                    .putBoolean(KEY_PUSH_TIP, enabled).commit();
        }
        // 是否同意用户计划
        else if (SETTING.USER_PLAN == setting) {
            result = context.getSharedPreferences(SettingUtils.PREFERENCE_NAME, Context.MODE_PRIVATE).edit()
                    .putBoolean(USER_PLAN_KEY, enabled).commit();
        }
        else if (SETTING.START_ACTIVITY_ENTER == setting) {
            result = context.getSharedPreferences(SettingUtils.PREFERENCE_NAME, Context.MODE_PRIVATE).edit()
                    .putBoolean(KEY_START_ACTIVITY_ENTER, enabled).commit();
        }
        // 是否仅在 wifi 下自更新
        else if ((SETTING.SELF_UPDATE_ON_WIFI == setting)) {
            result = context.getSharedPreferences(SettingUtils.PREFERENCE_NAME, Context.MODE_PRIVATE).edit()
                    .putBoolean(KEY_SELF_UPDATE_ON_WIFI, enabled).commit();
        }
        // 全屏广告开关
        else if ((SETTING.SHOW_FULLAD == setting)) {
            result = context.getSharedPreferences(SettingUtils.PREFERENCE_NAME, Context.MODE_PRIVATE).edit()
                    .putBoolean(KEY_SHOW_FULL_AD, enabled).commit();
        } else if (SETTING.XQ_TASK_GOLD_TIP == setting) {
            result = context.getSharedPreferences(SettingUtils.PREFERENCE_NAME, Context.MODE_PRIVATE).edit()
                    .putBoolean(KEY_XQ_TASK_GOLD_TIP, enabled).commit();
        } else if (SETTING.RECOMMEND_ADS_SWITCH == setting) {
            result = context.getSharedPreferences(SettingUtils.PREFERENCE_NAME, Context.MODE_PRIVATE).edit()
                    .putBoolean(KEY_RECOMMEND_ADS_SWITCH, enabled).commit();
        } else if (SETTING.INSTALL_RECOMMEND_SWITCH == setting) {
            result = context.getSharedPreferences(SettingUtils.PREFERENCE_NAME, Context.MODE_PRIVATE).edit()
                    .putBoolean(KEY_INSTALL_RECOMMEND_SWITCH, enabled).commit();
        } else if (SETTING.ALLOW_DOWNLOAD_WITHOUT_WIFI == setting) {
            result = context.getSharedPreferences(SettingUtils.PREFERENCE_NAME, Context.MODE_PRIVATE).edit()
                    .putBoolean(KEY_ALLOW_DOWNLOAD_WITHOUT_WIFI, enabled).commit();
        }
        // Carries commit()'s success flag from the branch that ran.
        return result;
    }


    /**
     * Mirrors setSetting's chain and must read the same key for each constant, or saved values
     * never show. The caller's default is returned for a null context, a null setting, or a key
     * never written. For example, a fresh install asking UPDATE_APP with default true gets true.
     */
    public static boolean getSetting(Context context, SETTING setting, boolean defaultEnable) {

        if (null == context) {
            return defaultEnable;
        }

        // 是否安装成功后删除
        if (SETTING.DEL_APK == setting) {
            return context.getSharedPreferences(SettingUtils.PREFERENCE_NAME, Context.MODE_PRIVATE).getBoolean(
                    SettingUtils.KEY_INSTALL_SUCCESS_DEL_APK, defaultEnable);
        }
        // 是否提醒安装
        else if (SETTING.INSTALL_TIP == setting) {
            return context.getSharedPreferences(SettingUtils.PREFERENCE_NAME, Context.MODE_PRIVATE).getBoolean(
                    SettingUtils.KEY_DOWNLOAD_INSTALL_TIP, defaultEnable);
        }
        // 是否提醒手机升级提示
        else if (SETTING.UPDATE_APP == setting) {
            return context.getSharedPreferences(SettingUtils.PREFERENCE_NAME, Context.MODE_PRIVATE).getBoolean(
                    SettingUtils.KEY_UPDATE_APP_TIP, defaultEnable);
        }
        // 是否自动安装
        else if (SETTING.AUTO_INSTALL == setting) {
            return context.getSharedPreferences(SettingUtils.PREFERENCE_NAME, Context.MODE_PRIVATE).getBoolean(
                    SettingUtils.KEY_ROOT_AUTO_INSTALL, defaultEnable);
        }
        // 是否免流量更新
        else if (SETTING.FREE_UPDATE == setting) {
            return context.getSharedPreferences(SettingUtils.PREFERENCE_NAME, Context.MODE_PRIVATE).getBoolean(
                    SettingUtils.KEY_FREE_TRAFFIC_UPDATE, defaultEnable);
        }
        // 是否 PUSH 消息通知。
        else if (SETTING.PUSH_TIP == setting) {
            return context.getSharedPreferences(SettingUtils.PREFERENCE_NAME, Context.MODE_PRIVATE).getBoolean(
                    KEY_PUSH_TIP, defaultEnable);
        }
        // 是否同意用户计划
        else if (SETTING.USER_PLAN == setting) {
            return context.getSharedPreferences(SettingUtils.PREFERENCE_NAME, Context.MODE_PRIVATE).getBoolean(
                    USER_PLAN_KEY, defaultEnable);
        }
        else if (SETTING.START_ACTIVITY_ENTER == setting) {
            return context.getSharedPreferences(SettingUtils.PREFERENCE_NAME, Context.MODE_PRIVATE).getBoolean(
                    KEY_START_ACTIVITY_ENTER, defaultEnable);
        } else if (SETTING.SELF_UPDATE_ON_WIFI == setting) {
            return context.getSharedPreferences(SettingUtils.PREFERENCE_NAME, Context.MODE_PRIVATE).getBoolean(
                    KEY_SELF_UPDATE_ON_WIFI, defaultEnable);
        }
        // 全屏广告开关
        else if (SETTING.SHOW_FULLAD == setting) {
            return context.getSharedPreferences(SettingUtils.PREFERENCE_NAME, Context.MODE_PRIVATE).getBoolean(
                    KEY_SHOW_FULL_AD, defaultEnable);
        } else if (SETTING.XQ_TASK_GOLD_TIP == setting) {
            return context.getSharedPreferences(SettingUtils.PREFERENCE_NAME, Context.MODE_PRIVATE).getBoolean(
                    KEY_XQ_TASK_GOLD_TIP, defaultEnable);
        } else if (SETTING.RECOMMEND_ADS_SWITCH == setting) {
            return context.getSharedPreferences(SettingUtils.PREFERENCE_NAME, Context.MODE_PRIVATE).getBoolean(
                    KEY_RECOMMEND_ADS_SWITCH, defaultEnable);
        } else if (SETTING.INSTALL_RECOMMEND_SWITCH == setting) {
            return context.getSharedPreferences(SettingUtils.PREFERENCE_NAME, Context.MODE_PRIVATE).getBoolean(
                    KEY_INSTALL_RECOMMEND_SWITCH, defaultEnable);
        } else if (SETTING.ALLOW_DOWNLOAD_WITHOUT_WIFI == setting) {
            return context.getSharedPreferences(SettingUtils.PREFERENCE_NAME, Context.MODE_PRIVATE).getBoolean(
                    KEY_ALLOW_DOWNLOAD_WITHOUT_WIFI, defaultEnable);
        }
        // Reached only when setting is null, since every constant is handled above.
        return defaultEnable;
    }


    /**
     * 是否开启存在新版本提示
     */
    public static boolean isUpdateAppTipEnabled(Context context) {
        // Defaults to true, so the tip stays on until the user saves false.
        return getSetting(context, SETTING.UPDATE_APP, true);
    }

    /**
     * 是否允许推送tip显示
     */
    public static boolean isPushTipEnabled(Context context) {
        // Also defaults to true when PUSH_TIP has never been saved.
        return getSetting(context, SETTING.PUSH_TIP, true);
    }

    public static Set<String> getPackageWhitelist() {
        Set<String> whitelist = new HashSet<>();
        // A new empty set is the only input; the result is whatever CleanConfig returns for it.
        return CleanConfig.getNotificationCleanBlacklist(whitelist);
    }

    /**
     * Each constant needs a matching branch in both setSetting and getSetting; without one,
     * setSetting returns false without writing and getSetting always returns the default.
     */
    public enum SETTING {
        DEL_APK,
        INSTALL_TIP,
        UPDATE_APP,
        AUTO_INSTALL,
        FREE_UPDATE,
        PUSH_TIP,
        USER_PLAN,
        START_ACTIVITY_ENTER,
        SELF_UPDATE_ON_WIFI,
        SHOW_FULLAD,
        XQ_TASK_GOLD_TIP,
        RECOMMEND_ADS_SWITCH,
        INSTALL_RECOMMEND_SWITCH,
        ALLOW_DOWNLOAD_WITHOUT_WIFI
    }

    public static boolean isUserChanged(Context context) {
        if (context == null) {
            return false;
        }
        // Reads the flag setUserChange writes; false when the context is null or the flag was
        // never saved.
        return context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE).getBoolean(USER_CHANGE_KEY, false);
    }


    //供接口获取被忽略的应用
    public static Set<String> getIgnoredPackages() {
        // Both CleanConfig lookups run on every call. A non-null result from
        // getDisableCleanPackage wins even when it is empty; the set derived from the defaults is
        // used only when that result is null.
        Set<String> defaultPkgs = getDefaultIgnoredPackages();
        Set<String> preSettingPkgs = CleanConfig.getDisableCleanPackage(null);
        Set<String> finalPkgs = CleanConfig.getNotificationCleanWhitelist(defaultPkgs);
        return preSettingPkgs == null ? finalPkgs : preSettingPkgs;
    }

    private static Set<String> getDefaultIgnoredPackages() {
        // A new set is built on each call, so a caller that changes the returned set does not
        // affect later calls. It holds sixteen fixed package names.
        Set<String> defaultIgnoredPackages = new HashSet<>();
        // 默认信任的应用
        defaultIgnoredPackages.add("com.tencent.mm");
        defaultIgnoredPackages.add("com.tencent.mobileqq");
        defaultIgnoredPackages.add("com.melrevik.dingzhi");
        defaultIgnoredPackages.add("com.melrevik");
        defaultIgnoredPackages.add("com.androidmarket.dingzhi");
        defaultIgnoredPackages.add("com.market.chenxiang");
        defaultIgnoredPackages.add("com.browser2345");
        defaultIgnoredPackages.add("com.tianqi2345");
        defaultIgnoredPackages.add("com.startinghandak");
        defaultIgnoredPackages.add("com.calendar2345");
        defaultIgnoredPackages.add("com.tencent.wework");
        defaultIgnoredPackages.add("com.octopus.clean");
        defaultIgnoredPackages.add("com.sankuai.meituan");
        defaultIgnoredPackages.add("com.sankuai.meituan.takeoutnew");
        defaultIgnoredPackages.add("me.ele");
        defaultIgnoredPackages.add("com.taobao.taobao");
        return defaultIgnoredPackages;
    }


}
