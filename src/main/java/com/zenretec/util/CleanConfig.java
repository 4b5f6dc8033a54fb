/*
 * Keeps the app's stored switches, timestamps, counters and lists as static getters and setters,
 * each tied to one private key constant. Most values go through PreferenceUtil, while string sets
 * and a few other values go straight through the SharedPreferences file that getPrefs opens under
 * the package name. Setters that take remote values often ignore -3, so the stored value or the
 * getter's default stays in force, and the int-backed boolean getters treat only 1 as on. Turning
 * on notification cleaning, application camouflage or auto clean calls enableDaemon, which writes
 * the local daemon switch into its own named file before updating JavaDaemon; checkAndEnableDaemon
 * works that switch out again from those flags and the game speed-up state. Stored string sets are
 * copied before editing and written back with commit, and day counts since first launch use a
 * fixed eight-hour offset while usage days are marked at local midnight.
 */
package com.zenretec.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.galdetix.libdaemon.daemon.JavaDaemon;
import com.zenretec.data.model.CommonFunctionData;
import com.zenretec.data.model.UninstallAppInfo;
import com.zenretec.library.util.AppInfo2;
import com.zenretec.library.util.EmptyUtils;
import com.zenretec.library.util.statistic.StatisticEvent;
import com.zenretec.library.util.statistic.StatisticSpec;
import com.zenretec.os.ActivityTracker;
import com.zenretec.ui.game.GameSpeedupManager;
import com.zenretec.ui.lock.LockExemptApps;

import java.util.Calendar;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.TimeUnit;

/**
 * Suppresses the lint check on SharedPreferences editors. Every edit() in this class is chained
 * straight into commit(), which writes to disk on the calling thread and returns whether the write
 * succeeded, so callers of those methods block on disk I/O.
 */
@SuppressLint("CommitPrefEdits")
public class CleanConfig {
    /**
     * 一天的毫秒数
     */
    public static final long oneDayMillis = 24 * 60 * 60 * 1000L;
    /**
     * Public so other code can use the same key. isReportEventFlagSet reads it as an int through
     * getPrefs and counts it as set only when it is above 0.
     */
    public static final String reportEventFlag = "flag_report_event";
    /**
     * Holds milliseconds, not hours. setCloudIntervalHomeTopRecommend converts before storing, so
     * code that reads this public key directly gets a millisecond value.
     */
    public static final String cloudIntervalHomeTopRecommend = "key_cloud_interval_home_top_recommend";
    public static final String cloudSwitchHomeTopRecommend = "key_cloud_switch_home_top_recommend";
    /**
     * Also holds milliseconds, converted from hours by setCloudIntervalDeepCleanRecommend.
     */
    public static final String cloudIntervalDeepCleanRecommend = "key_cloud_interval_deep_clean_recommend";
    /**
     * These three public keys hold raw ints whose setters drop -3. The switch counts as on only at
     * 1, and the limit and interval read as 0 until set.
     */
    public static final String cloudLimitTimesWeatherNotification = "key_cloud_limit_times_weather_notification";
    public static final String cloudIntervalDayWeatherNotification = "key_cloud_interval_day_weather_notification";
    public static final String cloudSwitchWeatherNotification = "key_cloud_switch_weather_notification";
    private static final String cloudSwitchDoubleOpenScreen = "key_cloud_switch_double_open_screen";
    private static final String cloudSwitchWeatherResidentNotify = "key_cloud_switch_weather_resident_notify";
    private static final String cloudSwitchWeatherPushNotify = "key_cloud_switch_weather_push_notify";
    /**
     * 天气开屏请求时间
     */
    private static final String timeWeatherOpeningScreenRequest = "key_time_weather_opening_screen_request";
    private static final String cloudSwitchUmengPushAd = "key_cloud_switch_umeng_push_ad";
    private static final String cloudUmengPushAdSchedule = "key_cloud_umeng_push_ad_schedule";
    private static final String switchShowNewDeepOptPage = "key_switch_show_new_deep_opt_page";
    private static final String switchShowWallpaper = "key_switch_show_wallpaper";
    private static final String switchChargeProtectionShowAppList = "key_switch_charge_protection_show_app_list";
    private static final String isWallLaunched = "key_is_wall_launched";
    private static final String timeLastShowExternalPicScan = "key_time_last_show_external_pic_scan";
    private static final String timeNotifyLastCpuCool = "key_time_notify_last_cpu_cool";

    /**
     * Supplies the default of isAutoCleanLocalSwitch. A remote value therefore decides the auto
     * clean switch until the user's own choice is stored under autoCleanLocalSwitch.
     */
    private static final String cloudAutoCleanDefaultLocalOpen = "key_cloud_auto_clean_default_local_open";
    private static final String autoCleanDialogIntervalDay = "key_auto_clean_dialog_interval_day";
    /**
     * Grows by one per call to incrementCountAutoCleanGuideShow, starting from 0.
     */
    private static final String countAutoCleanGuideShow = "key_count_auto_clean_guide_show";
    private static final String chargingProtectionIntervalDay = "key_charging_protection_interval_day";

    /**
     * Read and written only through getPrefs with a caller-supplied Context, never through
     * PreferenceUtil.
     */
    private static final String appFirstStartTimeKey = "appFirstStartTime";

    /**
     * Holds one string. Its getter falls back to LockExemptApps.PACKAGE_LIST when nothing is
     * stored.
     */
    private static final String listAppLockCloudEnable = "key_list_app_lock_cloud_enable";

    private static final String lastScreenAdTime = "key_last_screen_ad_time";
    /**
     * Uses -1 as its unset marker, so onHomeCreated can tell "never recorded" from any real time.
     */
    private static final String firstArriveHomeTime = "key_first_arrive_home_time";
    private static final String splashAdOption = "key_splash_ad_option";
    private static final String skipButtonStyle = "key_skip_button_style";
    private static final String switchInstalledAppTab = "key_switch_installed_app_tab";
    private static final String updateAlertLimit = "key_update_alert_limit";
    private static final String lastFloatPanelTime = "key_last_float_panel_time";
    private static final String switchFloatPanel = "key_switch_float_panel";
    private static final String switchNotifyCleanOpenPage = "key_switch_notify_clean_open_page";
    private static final String homeFgResultCorrect = "key_is_home_fg_result_correct";

    private static final String commonFunctionsLimitNum = "key_common_functions_limit_num";
    private static final String timeoutOpenScreenAdTime = "timeout_open_screen_ad_time";
    /**
     * Stored in milliseconds; setDurationHomeStayFunction multiplies the seconds it receives by
     * 1000.
     */
    private static final String durationHomeStayFunction = "key_duration_home_stay_function";
    private static final String cloudSwitchHomeStayFunction = "key_cloud_switch_home_stay_function";
    private static final String homeRecentFunction = "key_home_recent_function";
    private static final String openScreenAdCloseBtnPos = "key_open_screen_ad_close_btn_pos";

    private static final String cloudSwitchAutoCleanGuideShow = "key_cloud_switch_auto_clean_guide_show";
    private static final String timeLastShowAutoCleanGuide = "key_time_last_show_auto_clean_guide";
    /**
     * Holds 0 until consumeCleanGuideFirstShow first runs and writes 1.
     */
    private static final String canShowCleanGuide = "key_can_show_clean_guide";
    private static final String autoCleanRecommendSwitch = "switch_auto_clean_recommend";

    private static final String cleanInBgIntervalHours = "key_clean_in_bg_interval_hours";

    private static final String selfUpgradeDelayTime = "key_selfupgrade_delay_time";
    private static final String selfUpgradeMaxShowTimes = "key_selfupgrade_max_show_times";


    private static final String mobLockScreenIntervalDay = "key_mob_lock_screen_interval_day";
    /**
     * setDaemonRemoteSwitch sets this to the same on or off state as the remote daemon switch.
     */
    private static final String notifySupportNoClear = "key_notify_support_no_clear";
    private static final String switchSizeChoose = "key_switch_size_choose";

    /**
     * Reads true until disableFirstRun stores false.
     */
    private static final String appFirstRun = "key_app_first_run";
    private static final String homeNeedDisplayDeepClean = "key_home_need_display_deepclean";

    /**
     * setScanCoreThreadSize never stores less than 3, and the getter defaults to 4.
     */
    private static final String scanCoreThreadSize = "key_scan_core_thread_size";
    /**
     * Passed to saveToFile and getFromFile as the file name rather than used as a key; the two
     * keys after it are written inside that file.
     */
    private static final String daemonSwitchPreferencesName = "key_daemon_switch_preferences_name";
    private static final String daemonLocalSwitch = "key_daemon_local_switch";
    private static final String daemonRemoteSwitch = "key_daemon_remote_switch";

    // ----------------cleanresult key start----------------
    private static final String cleanNotifyShowGap = "key_clean_notify_show_gap";
    private static final String cleanNotifyFinishGap = "key_clean_notify_finish_gap";
    private static final String cleanApkTipSize = "key_clean_apk_tip_size";
    private static final String cleanWechatTipSize = "key_clean_wechat_tip_size";
    /**
     * Holds a float number of hours, which getCloudAutoCleanGapMillis converts to milliseconds.
     */
    private static final String cloudAutoCleanGap = "key_cloud_auto_clean_gap_v2";

    /**
     * Holds megabytes; getCleanNotifyMinSizeBytes converts them to bytes on read.
     */
    private static final String cleanNotifyMinSize = "key_clean_notify_min_size";
    private static final String cleanResultDetainSize = "key_clean_result_detain_size";
    private static final String cleanDoneH5Url = "key_clean_done_h5_url";
    private static final String cleanNotifyTime = "key_clean_notify_time";
    private static final String lastLagApp = "key_last_lag_app";
    /**
     * A free-form string owned by callers. The getter returns an empty string when nothing is
     * stored.
     */
    private static final String localTimesShowedExternalOpenScreenAd = "key_local_times_showed_external_open_screen_ad";

    private static final String switchCleanOverFShowNews = "key_switch_clean_over_f_show_news";
    private static final String cloudStartNewsVideoMediaId = "key_cloud_start_news_video_media_id";
    private static final String quitAppDetainSize = "key_quit_app_detain_size";
    private static final String cleanFinishTime = "key_clean_finish_time";
    // ----------------cleanresult key end----------------

    private static final String ignoreBatteryOptimizations = "key_ignore_battery_optimizations";
    private static final String lastUpdateScoreTime = "key_last_update_score_time";
    /**
     * Holds a JSON array of ints, such as "[80,90]", which getScoreCache parses back into an int
     * array.
     */
    private static final String scoreCache = "key_score_cache";
    private static final String currentScore = "key_current_score";
    private static final String switchApplicationCamouflage = "key_switch_application_camouflage";
    private static final String privacyLeakageScanDoneTime = "key_privacy_leakage_risk_scan_done_time";

    private static final String wechatCleanPageEnterTime = "key_wechat_clean_page_enter_time";
    private static final String videoCleanPageEnterTime = "key_video_clean_page_enter_time";
    private static final String virusCleanPageEnterTime = "key_virus_clean_page_enter_time";
    private static final String packageCleanPageEnterTime = "key_package_clean_page_enter_time";
    private static final String cleanPageEnterTime = "key_clean_page_enter_time";
    private static final String authorityAccessTime = "key_authority_access_time";
    private static final String authorityRevisitedInTwoDays = "key_authority_revisited_in_two_days";
    private static final String  notificationCleanPageEnterTime = "key_notification_clean_page_enter_time";

    private static final String notificationCleanHasOpened = "key_notification_clean_has_opened";
    private static final String applicationCamouflageHasOpened = "key_application_camouflage_has_opened";
    private static final String gameAccelerateHasOpened = "key_game_accelerate_has_opened";
    /**
     * Holds a string set whose entries are Integer.toHexString of a package name's hashCode, the
     * form removeUninstalledApp looks for.
     */
    private static final String uninstalledAppSetFlag = "flag_uninstalled_app_set";

    private static final String mustAppDialogIntervalDay = "key_must_app_dialog_interval_day";
    private static final String mustAppDialogDayShowTimeLimit = "key_must_app_dialog_day_show_time_limit";
    private static final String mustAppDialogShowLimitType = "key_must_app_dialog_show_limit_type";
    private static final String mustAppDialogShowTimeGap = "key_must_app_dialog_show_time_gap";
    private static final String mustAppDialogShowSwitch = "key_must_app_dialog_show_switch";
    private static final String textSizeChooseLastShowTime = "key_text_size_choose_d_last_show_time";
    private static final String mustAppDialogShowTimeLast = "key_must_app_dialog_show_time_last";
    private static final String mustAppDialogShowLimitWifiType = "key_must_app_dialog_show_limit_wifi_type";

    private static final String cloudSwitchEnableUninstall = "key_cloud_switch_enable_uninstall";
    private static final String notificationCleanBackOp = "key_notification_clean_back_op";
    private static final String notificationCleanNotificationOp = "key_notification_clean_notification_op";
    private static final String hideByUser = "key_hide_by_user";
    private static final String lastHotAdTime = "key_last_hot_ad_time";
    /**
     * isFirstColdStart reads and clears this in one step, so only the first caller sees true.
     */
    private static final String firstLaunchJumpDeeplink = "key_first_launch_jump_deeplink";
    private static final String autoCleanCloseByManual = "key_auto_clean_close_by_manual";
    /**
     * addAppLockLocalEnable and removeAppLockLocalEnable move packages between these two sets.
     * Enabling a package drops it from the disable set, and removing it adds it there.
     */
    private static final String listAppLockLocalEnable = "key_list_app_lock_local_enable";
    private static final String listAppLockLocalDisable = "key_list_app_lock_local_disable";
    /**
     * These three hold the local-midnight millisecond value of the last day each feature was used,
     * as produced by getTodayStartMillis.
     */
    private static final String newCleanLastUsedDay = "key_new_clean_last_used_day";
    private static final String allCleanLastUsedDay = "key_all_clean_last_used_day";
    private static final String videoCleanLastUsedDay = "key_video_clean_last_used_day";
    private static final String neverShowNotifyDialog = "never_show_notify_dialog";
    private static final String saveWifiIds = "key_save_wifi_ids";
    private static final String enableCleanNotification = "key_enable_clean_notification";

    /**
     * Read and written through getPrefs with a caller Context. getLatestVersion falls back to the
     * caller's own version.
     */
    private static final String latestVersion = "latest_version";
    private static final String launchTimes = "key_launch_times";
    private static final String versionCode = "key_version_code";
    private static final String localSwitchWeatherPushNotify = "key_local_switch_weather_push_notify";
    /**
     * Read only through getPrefs, with a default of true.
     */
    private static final String newGameHotRedPointFlag = "flagnewgameshowhotredpoint";
    private static final String cloudSwitchLockScreenNewsAd = "key_cloud_switch_lock_screen_news_ad";
    private static final String pushNotificationCache = "key_push_notification_cache";

    private static final String localSwitchExternalPicScan = "key_local_switch_external_pic_scan";
    private static final String localSwitchWeatherResidentNotify = "key_local_switch_weather_resident_notify";
    private static final String cloudSwitchExternalOpenScreenAd = "key_cloud_switch_external_open_screen_ad";
    private static final String cloudTimesExternalOpenScreenAd = "key_cloud_times_external_open_screen_ad";
    private static final String dataWeatherInfo = "key_data_weather_info";
    private static final String moreRdExcitationText = "key_more_rd_excitation_text";
    private static final String moreRdExcitationIcon = "key_more_rd_excitation_icon";

    private static final String totalElectricity = "key_total_electricity";
    /**
     * An hour of the day; getNotificationTime replaces anything outside 0 to 24 with 12.
     */
    private static final String notificationTime = "key_natification_time";
    private static final String cleanApkFinishTime = "key_clean_apk_finish_time";
    private static final String detainActShowTime = "key_detain_act_show_time";
    private static final String switchShowAdInResidentVideo = "key_switch_show_ad_in_resident_video";
    private static final String switchShowAdInResidentWx = "key_switch_show_ad_in_resident_wx";
    private static final String firstShowAppDeeplinkAd = "key_frist_show_app_deeplink_ad";
    private static final String cloudSwitchDesktopWidget = "key_cloud_switch_desktop_widget";
    private static final String screenOnNotificationTime = "key_screen_on_notification_time";
    //充电保护页面的展示标志
    private static final String chargingProtectionPageShowed = "KEY_Charging_protection_page_showed";

    private static final String lastRefreshNotificationsTime = "key_last_refresh_notifications_time";

    private static final String cleanCpuFinishTime = "key_clean_cpu_finish_time";
    private static final String cleanPowerFinishTime = "key_clean_power_finish_time";
    private static final String cleanQqFinishTime = "key_clean_qq_finish_time";
    private static final String cleanPicFinishTime = "key_clean_pic_finish_time";
    private static final String speedOnPageEnterTime = "key_speed_on_page_enter_time";
    /**
     * A running total grown by addPatchCleanHistory rather than a time.
     */
    private static final String patchCleanHistory = "key_patch_clean_history";

    private static final String superPowerPageEnterTime = "key_super_power_page_enter_time";
    private static final String deepCleanPageEnterTime = "key_deep_clean_page_enter_time";
    private static final String patchCleanTime = "key_patch_clean_time";

    private static final String switchFunctionDetain = "key_switch_function_detain";

    private static final String chargingProtectionLocalSwitch = "key_charging_protection_local_switch";
    private static final String chargingProtectionCloudSwitch = "key_charging_protection_cloud_switch";
    private static final String residentAdDeeplink = "key_resident_ad_deeplink";

    private static final String videoCleanFinishTime = "key_clean_video_finish_time";

    // ----------------clean key start----------------
    private static final String deepCleanFinishTime = "key_deep_clean_finish_time";
    private static final String virusKillFinishTime = "key_virus_kill_finish_time";
    // ----------------clean key end----------------

    private static final String switchShowDownloadEntrance = "key_switch_show_download_entrance";

    private static final String clearUninstallShowWindowCloudSwitch = "key_clear_uninstall_show_window_cloud_switch";

    private static final String clearUninstallShowLastTime = "key_clear_uninstall_show_last_time";

    private static final String KEY_NETWORK_SPEED_FINISH_TIME = "key_network_speed_finish_time";

    //是否可以请求手机状态权限
    private static final String CAN_REQUEST_PHONE_PERMISSION = "key_can_request_phone_permission";
    //是否可以请求存储权限
    private static final String CAN_REQUEST_STORAGE_PERMISSION = "key_can_request_storage_permission";

    private static final String switchVipRechargeAd = "key_switch_vip_recharge_ad";

    /**
     * Written through getPrefs by setCleanResultClicked.
     */
    private static final String cleanResultClickedFlag = "flag_clean_result_clicked";
    private static final String statisticsOnResume = "key_statistics_on_resume";
    /**
     * A string set stored directly through getPrefs. The add and remove helpers copy it before
     * editing.
     */
    private static final String disableCleanPackage = "key_disable_clean_package";
    private static final String notificationCleanBlacklist = "key_notification_clean_blacklist";
    private static final String notificationCleanWhitelist = "key_notification_clean_whitelist";
    private static final String firstNonOpTime = "key_first_non_op_time";
    /**
     * A long total that addNotifyCleanCount only ever grows.
     */
    private static final String notifyCleanCount = "key_notify_clean_count";
    private static final String notifyCleanRetentionTime = "key_notify_clean_retention_time";
    private static final String interceptNotification = "key_intercept_notification";
    /**
     * A prefix rather than a full key: each package gets its own key by appending its name, with
     * no separator.
     */
    private static final String notifyDialogShow = "notify_dialog_show";
    private static final String wechatCleanTime = "key_wechat_clean_time";
    private static final String firstLaunchTime = "key_first_launch_time";
    /**
     * Separate from firstLaunchTime and, unlike it, can be reset to 0 by
     * clearFirstLaunchWhenLaunchTime.
     */
    private static final String firstLaunchWhenLaunchTime = "key_first_launch_when_launch_time";
    private static final String cpuCleanPageEnterTime = "key_cpu_clean_page_enter_time";
    private static final String userOpenedNotificationCleanSwitch = "key_user_opened_notification_clean_switch";
    /**
     * Holds the user's own auto clean choice; while it is absent, the cloud default applies.
     */
    private static final String autoCleanLocalSwitch = "key_auto_clean_local_switch";
    private static final String notificationCleanRecommendSwitch = "switch_notification_clean_recommend";
    private static final String canShowVideoPoint = "key_can_show_video_point";
    private static final String brApmSwitch = "key_br_apm_switch";
    private static final String tyApmSwitch = "key_ty_apm_switch";
    private static final String cloudInstalledApkCleanSwitch = "cloud_installed_apk_clean_switch";
    private static final String localInstalledApkCleanSwitch = "local_installed_apk_clean_switch";
    private static final String installedApkCleanLastTime = "installed_apk_clean_last_time";
    private static final String localInstalledApkCleanSwitchModify = "local_installed_apk_clean_switch_modify";
    private static final String wifiScanDialogLastTime = "key_wifi_scan_dialog_last_time";
    private static final String wifiScanLocalSwitch = "key_wifi_scan_local_switch";
    private static final String wifiScanCloudSwitch = "key_wifi_scan_cloud_switch";
    private static final String wifiScanLastTime = "key_wifi_scan_last_time";
    private static final String delAlbumPath = "key_del_album_path";
    private static final String nativeAdRecommendAppInfo = "key_native_ad_recommend_app_info";
    private static final String adRecommendAppInfo = "key_ad_recommend_app_info";
    /**
     * Cycles from 1 to 1000 and back to 1 through incrementAdRecommendRequestTime.
     */
    private static final String adRecommendRequestTime = "key_ad_recomment_request_time";
    private static final String recycleDialogShow = "key_recycle_dialog_show";
    private static final String albumRecycleBinSwitch = "key_album_recycle_bin_switch";
    private static final String albumDelNotificationShowTime = "key_album_del_notification_show_time";
    private static final String localUninstallCleanSwitch = "key_local_uninstall_clean_switch";
    private static final String cloudSwitchExternalPicScan = "key_cloud_switch_external_pic_scan";
    private static final String wallpaperIntervalDays = "key_wallpaper_interval_days";
    private static final String wallpaperShowTime = "key_wallpaper_show_time";
    private static final String lagOptimizeFinishTime = "key_lag_optimize_finish_time";
    private static final String speedCheckFile = "key_speed_check_file";
    private static final String speedUpFinishTime = "key_speed_up_finish_time";
    /**
     * Holds a JSON list of UninstallAppInfo, or an empty string for an empty list.
     */
    private static final String uninstallPackageList = "key_uninstall_package_list";
    /**
     * getNotificationInterval accepts stored values from 0 to 999 and reads anything else as 24.
     */
    private static final String notificationInterval = "key_notification_interval";
    private static final String cleanNotifyFinishTime = "key_clean_notify_finish_time";

    /**
     * Falls back to ActivityTracker.getContext() when given null, then opens the private
     * preferences file named after the app's package name. The string-set methods and a few other
     * values here go through it directly rather than through PreferenceUtil.
     */
    public static SharedPreferences getPrefs(Context context) {
        if (context == null) {
            context = ActivityTracker.getContext();
        }
        return context.getSharedPreferences(context.getPackageName(),
                Context.MODE_PRIVATE);
    }

    public static boolean isAppFirstRun() {
        return PreferenceUtil.get(appFirstRun,true);
    }

    /**
     * Removes one package from the stored set and returns the commit result. It returns false
     * without writing when the name is null or its entry is not in the set.
     */
    public static boolean removeUninstalledApp(Context context,String packageName) {
        if (packageName == null) {
            return false;
        }

        // Entries hold the hex form of String.hashCode, not the name itself. For example, "a"
        // hashes to 97 and is stored as "61".
        String md5sumPackageName = Integer.toHexString(packageName.hashCode());
        Set<String> oldList = getUninstalledAppSet(context);
        if (!oldList.contains(md5sumPackageName)) {
            return false;
        }

        // The set from getStringSet is copied because SharedPreferences forbids changing that
        // instance, and an in-place change might not be saved.
        Set<String> newList = new HashSet<String>(oldList);
        newList.remove(md5sumPackageName);
        // commit writes synchronously, and its boolean becomes the method's result.
        return getPrefs(context).edit().putStringSet(uninstalledAppSetFlag, newList).commit();
    }

    private static Set<String> getUninstalledAppSet(Context context) {
        // Returns a new empty HashSet when nothing is stored. A stored result is the preferences'
        // own instance, so callers must copy it before changing it.
        return getPrefs(context).getStringSet(uninstalledAppSetFlag, new HashSet<String>());
    }

    /**
     * 读取首次启动跳转deeplink标记，读取后即清除
     *
     * @return true首次，false非首次
     */
    public static boolean isFirstColdStart() {
        // Defaults to true only while the key has never been written. The next line writes false,
        // so every later call returns false.
        boolean firstColdStart = PreferenceUtil.get(firstLaunchJumpDeeplink,true);
        PreferenceUtil.put(firstLaunchJumpDeeplink,false);
        return firstColdStart;
    }

    /**
     * 读取launch次数
     *
     * @return
     */
    public static int getLaunchTimes() {
        return PreferenceUtil.get(launchTimes,0);
    }

    /**
     * 递增launch次数
     *
     * @return
     */
    public static void incrementLaunchTimes() {
        // Read-modify-write through getLaunchTimes; starting from nothing stored, the first call
        // stores 1.
        int launchTimes = getLaunchTimes();
        // The local variable shadows the key constant, so the key is reached through the class
        // name.
        PreferenceUtil.put(CleanConfig.launchTimes,launchTimes + 1);
    }

    /**
     * 重置launch次数
     */
    public static void resetLaunchTimes() {
        // Writes 0 rather than removing the key; getLaunchTimes reads the same 0 either way.
        PreferenceUtil.put(launchTimes,0);
    }

    /**
     * 获取第一次冷启动时间
     * @return
     */
    public static long getFirstLaunchWhenLaunchTime() {
        // 0 means not recorded, which initFirstLaunchWhenLaunchTime and
        // getFirstLaunchWhenLaunchDays both rely on.
        return PreferenceUtil.get(firstLaunchWhenLaunchTime, 0L);
    }

    /**
     * 记录首次冷启动时间
     */
    public static void initFirstLaunchWhenLaunchTime() {
        // Only a non-positive stored value is replaced. The first recorded time therefore survives
        // later calls until clearFirstLaunchWhenLaunchTime resets it to 0.
        if (getFirstLaunchWhenLaunchTime() <= 0) {
            PreferenceUtil.put(firstLaunchWhenLaunchTime, System.currentTimeMillis());
        }
    }

    /**
     * 记录首次启动时间
     */
    public static void initFirstLaunchTime() {
        // Same write-once rule as initFirstLaunchWhenLaunchTime, applied to the firstLaunchTime
        // key.
        if (PreferenceUtil.get(firstLaunchTime, 0L) <= 0) {
            PreferenceUtil.put(firstLaunchTime, System.currentTimeMillis());
        }
    }

    /**
     * 清空首次冷启动时间
     */
    public static void clearFirstLaunchWhenLaunchTime() {
        // Storing 0 makes the next initFirstLaunchWhenLaunchTime record the current time again,
        // and makes getFirstLaunchWhenLaunchDays return 1 meanwhile.
        PreferenceUtil.put(firstLaunchWhenLaunchTime, 0L);
    }

    /**
     * 按东八区自然日计算首次冷启动至今的天数，首日为1，未记录时返回1
     * @return
     */
    public static int getFirstLaunchWhenLaunchDays() {
        long launchTime = PreferenceUtil.get(firstLaunchWhenLaunchTime, 0L);
        // A non-positive stored time means never recorded, which the method reports as day 1.
        if (launchTime > 0) {
            int launchDays = 0;
            try {
                // 28,800,000 ms is eight hours, which moves the day boundary from UTC midnight to
                // midnight at a fixed UTC+8 offset.
                long diff = 28800 * 1000L;
                // First truncates the launch time to its UTC midnight, then steps back eight
                // hours. For example, a launch at 00:00 UTC on day D gives newDate of 16:00 UTC on
                // day D-1, which is 00:00 at UTC+8 on day D.
                long newDate = launchTime - launchTime % (24 * 3600 * 1000) - diff;
                // Counts whole days elapsed since that boundary. Continuing the example, at 15:59
                // UTC on day D the gap is under 24 hours and launchDays is 0. At 16:00 UTC the gap
                // reaches 86,400,000 and launchDays becomes 1, so the method returns 2.
                launchDays = (int) ((System.currentTimeMillis() - newDate) / (long) (24 * 3600 * 1000));
                // A device clock set before the boundary would give a negative count, so it is
                // raised to 0 and the result is never below 1.
                if (launchDays < 0) {
                    launchDays = 0;
                }
            } catch (Exception e) {
                e.printStackTrace();
                return 1;
            }
            // Adds one so the launch day itself counts as day 1.
            return launchDays + 1;
        }
        return 1;
    }

    /**
     * 按东八区自然日计算首次启动至今的天数，首日为1，未记录时返回1
     *
     * @return
     */
    public static int getFirstLaunchDays() {
        // Same day calculation as getFirstLaunchWhenLaunchDays, applied to firstLaunchTime
        // instead. The two results can differ once the cold-start time has been cleared and
        // recorded again.
        long launchTime = PreferenceUtil.get(firstLaunchTime, 0L);
        if (launchTime > 0) {
            int launchDays = 0;
            try {
                long diff = 28800 * 1000L;
                long newDate = launchTime - launchTime % (24 * 3600 * 1000) - diff;
                launchDays = (int) ((System.currentTimeMillis() - newDate) / (long) (24 * 3600 * 1000));
                if (launchDays < 0) {
                    launchDays = 0;
                }
            } catch (Exception e) {
                e.printStackTrace();
                return 1;
            }
            return launchDays + 1;
        }
        return 1;
    }

    /**
     * 是否忽略电池优化
     * @return
     */
    public static boolean isIgnoreBatteryOptimizations() {
        return
            PreferenceUtil.get(ignoreBatteryOptimizations, false);
    }

    public static void setIgnoreBatteryOptimizations(boolean ignoreBatteryOptimizations) {
        // The parameter shadows the key constant of the same name, so the key is qualified with
        // the class name.
        PreferenceUtil.put(CleanConfig.ignoreBatteryOptimizations,ignoreBatteryOptimizations);
    }

    public static void enableDaemon() {
        // Writes the local daemon switch into the named file first and then informs JavaDaemon
        // with the context from ActivityTracker. The stored state is therefore already updated if
        // the second call throws.
        PreferenceUtil.saveToFile(daemonSwitchPreferencesName,daemonLocalSwitch,true);
        JavaDaemon.getInstance().setDaemonSwitch(ActivityTracker.getContext(), true);
    }

    public static void disableDaemon() {
        // Mirror of enableDaemon. A later checkAndEnableDaemon call turns the switch back on while
        // any of its feature flags is still set.
        PreferenceUtil.saveToFile(daemonSwitchPreferencesName,daemonLocalSwitch,false);
        JavaDaemon.getInstance().setDaemonSwitch(ActivityTracker.getContext(), false);
    }

    public static boolean isDaemonLocalSwitch() {
        // Reads from the daemon file with a default of true, so the switch counts as on until
        // disableDaemon has stored false.
        return
            PreferenceUtil.getFromFile(daemonSwitchPreferencesName,daemonLocalSwitch, true);
    }

    /**
     * 是否开启了远程保活开关
     *
     * @return true 开启 false 关闭
     */
    public static boolean isDaemonRemoteSwitch() {
        // Reads the same file as isDaemonLocalSwitch, but defaults to false.
        return PreferenceUtil.getFromFile(daemonSwitchPreferencesName,daemonRemoteSwitch, false);
    }

    /**
     * Only 1 turns the remote switch on; any other value, including 0 or -3, turns it off. In both
     * branches the value is saved first and read back through isDaemonRemoteSwitch for JavaDaemon,
     * and notifySupportNoClear is set to match.
     */
    public static void setDaemonRemoteSwitch(int open) {
        if (open == 1) {
            PreferenceUtil.saveToFile(daemonSwitchPreferencesName,daemonRemoteSwitch,true);
            JavaDaemon.getInstance().setDaemonSwitch(ActivityTracker.getContext(), isDaemonRemoteSwitch());
            setNotifySupportNoClear(true);
        } else {
            PreferenceUtil.saveToFile(daemonSwitchPreferencesName,daemonRemoteSwitch,false);
            JavaDaemon.getInstance().setDaemonSwitch(ActivityTracker.getContext(), isDaemonRemoteSwitch());
            setNotifySupportNoClear(false);
        }
    }

    public static void setHomeNeedDisplayDeepClean(boolean needDisplayDeepClean) {
        PreferenceUtil.put(homeNeedDisplayDeepClean,needDisplayDeepClean);
    }

    public static boolean isHomeNeedDisplayDeepClean() {
        // Reads true until false is stored.
        return PreferenceUtil.get(homeNeedDisplayDeepClean, true);
    }

    public static void setHomeFgResultCorrect(boolean isCorrect) {
        PreferenceUtil.put(homeFgResultCorrect,isCorrect);
    }

    public static boolean isHomeFgResultCorrect() {
        // Defaults to false until setHomeFgResultCorrect stores true.
        return PreferenceUtil.get(homeFgResultCorrect,false);
    }

    public static boolean isSwitchFunctionDetain() {
        // Stored as an int, and only 1 counts as on; the default 0 reads as off.
        return PreferenceUtil.get(switchFunctionDetain, 0) == 1;
    }

    public static void setSwitchFunctionDetain(int switchFunctionDetain) {
        PreferenceUtil.put(CleanConfig.switchFunctionDetain,switchFunctionDetain);
    }

    public static int dpToPx(Context ctx, float dpVal){
        // A null context falls back to ActivityTracker.getContext().
        if (ctx==null){
            ctx = ActivityTracker.getContext();
        }
        // Scales by display density and adds 0.5 before the int cast, which rounds positive values
        // to the nearest pixel. For example, 10 dp at density 2.75 gives 27.5 plus 0.5, which is
        // 28.
        return (int) (dpVal * ctx.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int spToPx(Context ctx, float spVal){
        if (ctx==null){
            ctx = ActivityTracker.getContext();
        }
        // Uses scaledDensity, which also reflects the user's font size setting, with the same
        // rounding as dpToPx. For example, 14 sp at scaledDensity 3.0 gives 42.5, which truncates
        // to 42.
        return (int) (spVal * ctx.getResources().getDisplayMetrics().scaledDensity + 0.5f);
    }

    public static void recordPackageCleanPageEnter(){
        // Page-enter records use System.currentTimeMillis(), the wall clock. A change to the
        // device time shifts any interval later measured from them.
        PreferenceUtil.put(packageCleanPageEnterTime,System.currentTimeMillis());
    }

    public static long getPackageCleanPageEnterTime(){
        return PreferenceUtil.get(packageCleanPageEnterTime, 0L);
    }

    /**
     * 记录进入深度清理页面时间
     */
    public static void recordDeepCleanPageEnter(){
        PreferenceUtil.put(deepCleanPageEnterTime,System.currentTimeMillis());
    }

    /**
     * 获取进入深度清理页面时间
     * @return
     */
    public static long getDeepCleanPageEnterTime(){
        return PreferenceUtil.get(deepCleanPageEnterTime, 0L);
    }

    /**
     * 获取进入通知清理页面时间
     *
     */
    public static long getNotificationCleanPageEnterTime() {
        return PreferenceUtil.get(notificationCleanPageEnterTime, 0L);
    }

    /**
     * 记录进入通知清理页面时间
     */
    public static void recordNotificationCleanPageEnter() {
        PreferenceUtil.put(notificationCleanPageEnterTime,System.currentTimeMillis());
    }

    public static void recordCpuCleanPageEnter() {
        PreferenceUtil.put(cpuCleanPageEnterTime,System.currentTimeMillis());
    }

    public static long getCpuCleanPageEnterTime() {
        return PreferenceUtil.get(cpuCleanPageEnterTime, 0L);
    }

    public static void recordVideoCleanPageEnter() {
        PreferenceUtil.put(videoCleanPageEnterTime,System.currentTimeMillis());
    }

    public static long getVideoCleanPageEnterTime() {
        return PreferenceUtil.get(videoCleanPageEnterTime, 0L);
    }

    public static void recordWechatCleanPageEnter() {
        PreferenceUtil.put(wechatCleanPageEnterTime,System.currentTimeMillis());
    }

    public static long getWechatCleanPageEnterTime() {
        return PreferenceUtil.get(wechatCleanPageEnterTime, 0L);
    }

    /**
     * 获取专项清理累计大小
     *
     * @return
     */
    public static long getPatchCleanHistory() {
        // Reads 0 until something has been added.
        return PreferenceUtil.get(patchCleanHistory, 0L);
    }

    /**
     * 累加专项清理大小
     *
     * @param size
     */
    public static void addPatchCleanHistory(long size) {
        // Read-modify-write of the running total; a negative size lowers it.
        long oldValue = getPatchCleanHistory();
        PreferenceUtil.put(patchCleanHistory,oldValue + size);
    }


    public static void recordSuperPowerPageEnter(){
        PreferenceUtil.put(superPowerPageEnterTime,System.currentTimeMillis());
    }

    public static long getSuperPowerPageEnterTime(){
        return PreferenceUtil.get(superPowerPageEnterTime, 0L);
    }

    public static long getSpeedOnPageEnterTime() {
        return PreferenceUtil.get(speedOnPageEnterTime, 0L);
    }

    public static long getCleanPicFinishTime() {
        return PreferenceUtil.get(cleanPicFinishTime,0L);
    }

    public static void recordCleanPicFinishTime(){
        PreferenceUtil.put(cleanPicFinishTime,System.currentTimeMillis());
    }

    public static long getCleanVideoFinishTime() {
        return PreferenceUtil.get(videoCleanFinishTime, 0L);
    }

    public static void recordCleanVideoFinishTime() {
        PreferenceUtil.put(videoCleanFinishTime,System.currentTimeMillis());
    }

    /**
     * 获取QQ清理时间
     *
     * @return
     */
    public static long getCleanQqFinishTime() {
        return PreferenceUtil.get(cleanQqFinishTime,0L);
    }

    public static void recordCleanQqFinishTime(){
        PreferenceUtil.put(cleanQqFinishTime,System.currentTimeMillis());
    }

    public static long getCleanPowerFinishTime() {
        return PreferenceUtil.get(cleanPowerFinishTime,0L);
    }

    public static void recordCleanPowerFinishTime(){
        PreferenceUtil.put(cleanPowerFinishTime,System.currentTimeMillis());
    }

    public static long getCleanCpuFinishTime() {
        return PreferenceUtil.get(cleanCpuFinishTime,0L);
    }

    public static void recordCleanCpuFinishTime() {
        PreferenceUtil.put(cleanCpuFinishTime,System.currentTimeMillis());
    }

    /**
     * Reads through getPrefs with a default of true; a null context is handled by getPrefs'
     * fallback.
     */
    public static boolean getNewGameHotRedPointFlag(Context context) {
        return getPrefs(context).getBoolean(newGameHotRedPointFlag, true);
    }

    public static void setAppFirstStartTime(Context context, long value) {
        // Stores the caller's value through getPrefs and commits synchronously.
        getPrefs(context).edit().putLong(appFirstStartTimeKey, value).commit();
    }

    public static long getAppFirstStartTime(Context context) {
        // Returns 0 when nothing has been stored.
        return getPrefs(context).getLong(appFirstStartTimeKey, 0);
    }

    public static void disableFirstRun() {
        // After this call, isAppFirstRun returns false.
        PreferenceUtil.put(appFirstRun,false);
    }

    public static int getLatestVersion(Context context, int curVersion) {
        // Falls back to the caller's curVersion. A caller comparing the result with its own
        // version therefore sees them equal until setLatestVersion stores another number.
        return getPrefs(context).getInt(latestVersion, curVersion);
    }

    public static void setLatestVersion(Context context, int curVersion) {
        getPrefs(context).edit().putInt(latestVersion, curVersion).commit();
    }

    public static void removeLatestVersion(Context context) {
        // Removing the key makes getLatestVersion fall back to the caller's version again.
        getPrefs(context).edit().remove(latestVersion).commit();
    }

    public static void setLastLagApp(int lastLagApp) {
        // The parameter shadows the key constant, hence the class-qualified key.
        PreferenceUtil.put(CleanConfig.lastLagApp,lastLagApp);
    }

    public static int getLastLagApp() {
        // Defaults to 15 when nothing is stored.
        return PreferenceUtil.get(lastLagApp,15);
    }

    /**
     * 记录上次刷新通知的时间
     *
     * @param timestamp
     */
    public static void setLastRefreshTime(long timestamp) {
        // Stores the caller's timestamp rather than the current time.
        PreferenceUtil.put(lastRefreshNotificationsTime,timestamp);
    }

    public static long getLastRefreshTime() {
        return PreferenceUtil.get(lastRefreshNotificationsTime,0L);
    }


    public static long getScreenOnNotificationTime() {
        return PreferenceUtil.get(screenOnNotificationTime, 0L);
    }

    /**
     * Stores the caller's time as given, with no range check.
     */
    public static void setScreenOnNotificationTime(long time) {
        PreferenceUtil.put(screenOnNotificationTime,time);
    }

    /**
     * 标记不再展示权限弹窗
     */
    public static void setNoNotifyPermissionPopUp() {
        PreferenceUtil.put(CleanConfig.neverShowNotifyDialog,true);
    }

    /**
     * 是否已标记不再展示权限弹窗
     *
     * @return
     */
    public static boolean isNoNotifyPermissionPopUp() {
        return PreferenceUtil.get(CleanConfig.neverShowNotifyDialog, false);
    }

    /**
     * Adds each non-empty package name to the notification cleaning blacklist. Duplicates and
     * empty names are skipped, and nothing is written unless at least one name is new.
     */
    public static void addNotificationCleanBlacklist(String... pkgs) {
        if (pkgs == null) return;

        final Context context = ActivityTracker.getContext();
        // An explicit empty argument list clears the stored blacklist. The code below then finds
        // nothing to add and writes nothing more.
        if (pkgs.length == 0) {
            getPrefs(context).edit().putStringSet(notificationCleanBlacklist,new HashSet<String>()).commit();
        }

        // Copies the stored set, because the instance returned by getStringSet must not be
        // changed.
        Set<String> blacklist = getNotificationCleanBlacklist(new HashSet<String>());
        Set<String> tmp = new HashSet<>(blacklist);

        boolean isUpdated = false;
        for (String key : pkgs) {
            if (TextUtils.isEmpty(key)) continue;
            // Set.add returns false for a name already present, so isUpdated turns true only for a
            // real change.
            if (tmp.add(key)) isUpdated = true;
        }

        if (isUpdated) {
            getPrefs(context).edit().putStringSet(notificationCleanBlacklist, tmp).commit();
        }
    }

    public static void removeNotificationCleanBlacklist(String pkg) {
        // Empty or null names are ignored, and a name not in the blacklist leads to no write.
        if (TextUtils.isEmpty(pkg)) return;
        final Context context = ActivityTracker.getContext();

        Set<String> blacklist = getNotificationCleanBlacklist(new HashSet<String>());
        if (blacklist.contains(pkg)) {
            Set<String> tmp = new HashSet<>(blacklist);
            tmp.remove(pkg);

            getPrefs(context).edit().putStringSet(notificationCleanBlacklist, tmp).commit();
        }
    }

    /**
     * 获取通知清理黑名单
     *
     * @return
     */
    public static Set<String> getNotificationCleanBlacklist(Set<String> def) {
        // Returns the caller's def when nothing is stored; otherwise it returns the stored
        // instance, which callers must copy before changing.
        Context context = ActivityTracker.getContext();
        return getPrefs(context).getStringSet(notificationCleanBlacklist, def);
    }

    public static boolean isNotificationCleanBackOp() {
        // Defaults to 1, so the option reads as on until another value is stored; any value other
        // than 1 reads as off.
        return PreferenceUtil.get(notificationCleanBackOp,1) == 1;
    }

    public static void setNotificationCleanBackOp(int notificationCleanBackOp) {
        PreferenceUtil.put(CleanConfig.notificationCleanBackOp,notificationCleanBackOp);
    }

    public static boolean isNotificationCleanNotificationOp() {
        // Same rule as isNotificationCleanBackOp: default 1, and on only at 1.
        return PreferenceUtil.get(notificationCleanNotificationOp,1) == 1;
    }

    public static boolean isEnableCleanNotification() {
        // Defaults to true.
        return PreferenceUtil.get(enableCleanNotification,true);
    }

    /**
     * Turning the option on also sets the opened mark the first time, which in turn calls
     * enableDaemon. Turning it off only stores false and leaves the daemon and the opened mark as
     * they are.
     */
    public static void setEnableCleanNotification(boolean enableCleanNotification) {
        PreferenceUtil.put(CleanConfig.enableCleanNotification,enableCleanNotification);
        if (enableCleanNotification) {
            if (!isNotificationCleanHasOpened()) {
                setNotificationCleanHasOpened();
            }
        }
    }

    public static void setNotificationCleanNotificationOp(int notificationCleanNotificationOp) {
        PreferenceUtil.put(CleanConfig.notificationCleanNotificationOp,notificationCleanNotificationOp);
    }

    /**
     * 是否打开过通知清理
     * @return
     */
    public static boolean isNotificationCleanHasOpened() {
        return PreferenceUtil.get(notificationCleanHasOpened, false);
    }

    /**
     * 标记打开过通知清理并开启保活
     */
    public static void setNotificationCleanHasOpened() {
        // Every call also runs enableDaemon, so even a repeated call rewrites the daemon switch;
        // setEnableCleanNotification avoids that by checking the opened mark first.
        PreferenceUtil.put(CleanConfig.notificationCleanHasOpened,true);
        enableDaemon();
    }

    public static void setUserOpenedNotificationCleanSwitch() {
        PreferenceUtil.put(userOpenedNotificationCleanSwitch,true);
    }

    public static boolean isUserOpenedNotificationCleanSwitch() {
        return PreferenceUtil.get(userOpenedNotificationCleanSwitch,false);
    }

    public static void setApplicationCamouflageHasOpened(){
        PreferenceUtil.put(applicationCamouflageHasOpened,true);
    }

    public static boolean isApplicationCamouflageHasOpened(){
        return PreferenceUtil.get(applicationCamouflageHasOpened,false);
    }

    /**
     * Turning camouflage on sets its opened mark once and enables the daemon. Turning it off only
     * stores false and leaves the daemon switch unchanged.
     */
    public static void setSwitchApplicationCamouflage(boolean open) {
        PreferenceUtil.put(switchApplicationCamouflage,open);
        if (open && !isApplicationCamouflageHasOpened()) {
            setApplicationCamouflageHasOpened();
        }
        if (open) {
            enableDaemon();
        }
    }

    public static boolean isSwitchApplicationCamouflage() {
        return PreferenceUtil.get(switchApplicationCamouflage,false);
    }

    public static void setGameAccelerateHasOpened(){
        PreferenceUtil.put(gameAccelerateHasOpened,true);
    }

    public static boolean isGameAccelerateHasOpened(){
        return PreferenceUtil.get(gameAccelerateHasOpened,false);
    }

    /**
     * @return 是否是隐藏的
     */
    public static boolean isHideByUser() {
        return PreferenceUtil.get(hideByUser, Boolean.FALSE);
    }

    public static void setHideByUser(boolean hideByUser) {
        PreferenceUtil.put(CleanConfig.hideByUser,hideByUser);
    }

    /**
     * 记录杀毒完成时间
     *
     * @param timeMillis
     */
    public static void recordVirusKillTime(long timeMillis) {
        // Unlike the record methods that stamp the current time, this stores whatever time the
        // caller passes.
        PreferenceUtil.put(virusKillFinishTime,timeMillis);
    }

    public static long getVirusKillFinishTime() {
        return PreferenceUtil.get(virusKillFinishTime, 0L);
    }

    public static void recordVirusCleanPageEnter(){
        PreferenceUtil.put(virusCleanPageEnterTime,System.currentTimeMillis());
    }

    public static long getVirusCleanPageEnterTime(){
        return PreferenceUtil.get(virusCleanPageEnterTime, 0L);
    }

    /**
     * 存储总电量（取绝对值，0不存）
     */
    public static void setTotalElectricity(int totalElectricity){
        // For example, -3500 is saved as 3500. A 0 reading leaves the previously stored total in
        // place rather than overwriting it.
        if(totalElectricity!=0){
            PreferenceUtil.put(CleanConfig.totalElectricity, Math.abs(totalElectricity));
        }
    }

    public static int getTotalElectricity() {
        return PreferenceUtil.get(CleanConfig.totalElectricity, 0);
    }

    public static long getCleanNotifyTime() {
        return PreferenceUtil.get(cleanNotifyTime, 0L);
    }

    public static void recordCleanNotifyTime() {
        PreferenceUtil.put(cleanNotifyTime,System.currentTimeMillis());
    }

    public static long getCleanNotifyFinishTime() {
        return PreferenceUtil.get(cleanNotifyFinishTime, 0L);
    }

    public static void recordCleanNotifyFinishTime() {
        PreferenceUtil.put(cleanNotifyFinishTime,System.currentTimeMillis());
    }

    public static boolean isLocalSwitchWeatherResidentNotify() {
        // Defaults to true; use hasLocalSwitchWeatherResidentNotify to tell a stored true from the
        // default.
        return PreferenceUtil.get(localSwitchWeatherResidentNotify, Boolean.TRUE);
    }

    public static boolean hasLocalSwitchWeatherResidentNotify() {
        // True once any value has been written for the key, whatever that value is.
        return PreferenceUtil.contains(localSwitchWeatherResidentNotify);
    }

    public static void setLocalSwitchWeatherResidentNotify(boolean localSwitch) {
        PreferenceUtil.put(localSwitchWeatherResidentNotify,localSwitch);
    }

    public static boolean isCloudSwitchWeatherResidentNotify() {
        // Defaults to 1, so the switch is on until another int is stored.
        return PreferenceUtil.get(cloudSwitchWeatherResidentNotify, 1) == 1;
    }

    public static void setCloudSwitchWeatherResidentNotify(int switch_) {
        // -3 is dropped, so the previous value or the default of 1 stays in force.
        if(switch_==-3){
            return;
        }
        PreferenceUtil.put(CleanConfig.cloudSwitchWeatherResidentNotify,switch_);
    }

    /**
     * 注意判断 hasLocalSwitchWeatherPushNotify
     * @return
     */
    public static boolean isLocalSwitchWeatherPushNotify() {
        return PreferenceUtil.get(localSwitchWeatherPushNotify, Boolean.TRUE);
    }

    public static boolean hasLocalSwitchWeatherPushNotify() {
        return PreferenceUtil.contains(localSwitchWeatherPushNotify);
    }

    public static void setLocalSwitchWeatherPushNotify(boolean localSwitch) {
        PreferenceUtil.put(localSwitchWeatherPushNotify,localSwitch);
    }

    public static boolean isCloudSwitchWeatherPushNotify() {
        // Same default and rule as the resident switch: 1 when unset, and on only at 1.
        return PreferenceUtil.get(cloudSwitchWeatherPushNotify, 1) == 1;
    }

    public static void setCloudSwitchWeatherPushNotify(int switch_) {
        if (switch_ == -3) {
            return;
        }
        PreferenceUtil.put(cloudSwitchWeatherPushNotify,switch_);
    }

    public static boolean isLocalSwitchExternalPicScan() {
        // The local switch defaults to true, and the matching cloud switch below defaults to 1,
        // on.
        return PreferenceUtil.get(localSwitchExternalPicScan, Boolean.TRUE);
    }

    public static void setLocalSwitchExternalPicScan(boolean value) {
        PreferenceUtil.put(localSwitchExternalPicScan,value);
    }

    public static boolean isCloudSwitchExternalPicScan() {
        return PreferenceUtil.get(cloudSwitchExternalPicScan, 1) == 1;
    }

    public static void setCloudSwitchExternalPicScan(int switch_) {
        if (switch_ == -3) {
            return;
        }
        PreferenceUtil.put(cloudSwitchExternalPicScan,switch_);
    }

    public static boolean isCloudSwitchExternalOpenScreenAd() {
        // Defaults to 0, so unlike the cloud switches above it, this one is off until the value 1
        // arrives.
        return PreferenceUtil.get(cloudSwitchExternalOpenScreenAd, 0) == 1;
    }

    public static void setCloudSwitchExternalOpenScreenAd(int switch_) {
        if (switch_ == -3) {
            return;
        }
        PreferenceUtil.put(cloudSwitchExternalOpenScreenAd,switch_);
    }

    public static String getLocalTimesShowedExternalOpenScreenAd() {
        // Returns an empty string when nothing is stored; its format is whatever
        // setLocalTimesShowedExternalOpenScreenAd was given.
        return PreferenceUtil.get(CleanConfig.localTimesShowedExternalOpenScreenAd, "");
    }

    public static void setLocalTimesShowedExternalOpenScreenAd(String timesShowedUntil) {
        PreferenceUtil.put(localTimesShowedExternalOpenScreenAd,timesShowedUntil);
    }

    public static int getCloudTimesExternalOpenScreenAd() {
        // Defaults to 10.
        return PreferenceUtil.get(cloudTimesExternalOpenScreenAd, 10);
    }

    public static void setCloudTimesExternalOpenScreenAd(int times) {
        // -3 is ignored; every other value, including 0 or negatives, is stored as given.
        if (times == -3) {
            return;
        }
        PreferenceUtil.put(cloudTimesExternalOpenScreenAd,times);
    }

    public static String getDataWeatherInfo() {
        return PreferenceUtil.get(dataWeatherInfo, "");
    }

    public static void setDataWeatherInfo(String data) {
        // An empty or null payload is dropped, so the last stored weather data stays available;
        // the two setters below follow the same rule.
        if (TextUtils.isEmpty(data)) {
            return;
        }
        PreferenceUtil.put(CleanConfig.dataWeatherInfo,data);
    }

    public static String getMoreRdExcitationText() {
        return PreferenceUtil.get(moreRdExcitationText, "");
    }

    public static void setMoreRdExcitationText(String data) {
        if (TextUtils.isEmpty(data)) {
            return;
        }
        PreferenceUtil.put(moreRdExcitationText,data);
    }

    public static String getMoreRdExcitationIcon() {
        return PreferenceUtil.get(moreRdExcitationIcon, "");
    }

    public static void setMoreRdExcitationIcon(String data) {
        if (TextUtils.isEmpty(data)) {
            return;
        }
        PreferenceUtil.put(CleanConfig.moreRdExcitationIcon,data);
    }

    public static void setResidentAdDeeplink(String residentAdDeeplink) {
        // Stores any value, including null or an empty string, unlike setDeepLinkPref, which skips
        // empty deep links.
        PreferenceUtil.put(CleanConfig.residentAdDeeplink,residentAdDeeplink);
    }

    public static String getResidentAdDeeplink() {
        return PreferenceUtil.get(residentAdDeeplink, "");
    }

    public static boolean isFristShowAppDeeplinkAd() {
        // Defaults to true until false is stored.
        return PreferenceUtil.get(firstShowAppDeeplinkAd,true);
    }

    public static void setFristShowAppDeeplinkAd(boolean frist) {
        PreferenceUtil.put(CleanConfig.firstShowAppDeeplinkAd,frist);
    }

    public static boolean setCleanResultClicked(Context context, boolean value) {
        // Goes through getPrefs, so a null context uses the tracked one, and returns the result of
        // commit.
        return getPrefs(context).edit().putBoolean(CleanConfig.cleanResultClickedFlag, value).commit();
    }

    public static void recordDetainActShowTime() {
        PreferenceUtil.put(detainActShowTime,System.currentTimeMillis());
    }

    public static long getDetainActShowTime() {
        return PreferenceUtil.get(detainActShowTime, 0L);
    }

    public static void recordCleanApkFinishTime() {
        PreferenceUtil.put(cleanApkFinishTime,System.currentTimeMillis());
    }

    public static long getCleanApkFinishTime() {
        return PreferenceUtil.get(cleanApkFinishTime, 0L);
    }
    public static void setNotificationTime(int time) {
        // Stores the raw hour; range checking happens only on read.
        PreferenceUtil.put(notificationTime,time);
    }

    public static int getNotificationTime() {
        int time = PreferenceUtil.get(notificationTime, 12);
        // For example, a stored 30 or -1 reads back as 12, while 0 and 24 pass through unchanged.
        if (time > 24 || time < 0) {
            time = 12;
        }
        return time;
    }

    public static void setInterceptNotification(boolean x) {
        PreferenceUtil.put(interceptNotification, x);
    }

    public static boolean isInterceptNotification() {
        // Defaults to true.
        return PreferenceUtil.get(interceptNotification, Boolean.TRUE);
    }


    public static List<CommonFunctionData> getHomeRecentFunctions() {
        // Reads the stored JSON, or an empty string when nothing is stored. Gson returns null for
        // empty input, so callers must handle a null list, and malformed JSON is not caught here,
        // unlike in getUninstallPackageList.
        String json = PreferenceUtil.get(homeRecentFunction, "");
        return new Gson().fromJson(json, new TypeToken<List<CommonFunctionData>>() {
        }.getType());
    }

    public static void setHomeRecentFunctions(List<CommonFunctionData> def) {
        // Serialises the whole list and replaces what was stored; Gson writes the text null for a
        // null list.
        String json = new Gson().toJson(def);
        PreferenceUtil.put(homeRecentFunction,json);
    }

    public static boolean isReportEventFlagSet() {
        // Reads through getPrefs rather than PreferenceUtil, so it sees only values written to the
        // package-named file.
        return getPrefs(ActivityTracker.getContext())
                .getInt(CleanConfig.reportEventFlag, 0) > 0;
    }

    /**
     * 设置首页顶部推荐间隔（小时）
     * @param intervalHours
     */
    public static void setCloudIntervalHomeTopRecommend(int intervalHours){
        // Zero and negative hours are dropped, and -3 falls under that rule too.
        if (intervalHours<=0) return;
        // Stores milliseconds; for example, 6 hours becomes 21,600,000.
        PreferenceUtil.put(cloudIntervalHomeTopRecommend,TimeUnit.HOURS.toMillis(intervalHours));
    }

    public static long getCloudIntervalHomeTopRecommendMillis() {
        // The default of 4 hours is 14,400,000 milliseconds.
        return PreferenceUtil.get(cloudIntervalHomeTopRecommend,TimeUnit.HOURS.toMillis(4));
    }

    public static void setCloudSwitchHomeTopRecommend(int offOrOn) {
        if (offOrOn==-3) return;
        PreferenceUtil.put(cloudSwitchHomeTopRecommend,offOrOn);
    }

    public static boolean isCloudSwitchHomeTopRecommend() {
        // Defaults to 1, on.
        return PreferenceUtil.get(cloudSwitchHomeTopRecommend,1)==1;
    }

    public static void setCloudIntervalDeepCleanRecommend(int intervalHours){
        // Same hours-to-milliseconds rule as the home top interval. For example, the default 48
        // hours is 172,800,000.
        if (intervalHours<=0) return;
        PreferenceUtil.put(cloudIntervalDeepCleanRecommend,TimeUnit.HOURS.toMillis(intervalHours));
    }

    public static long getCloudIntervalDeepCleanRecommendMillis() {
        return PreferenceUtil.get(cloudIntervalDeepCleanRecommend,TimeUnit.HOURS.toMillis(48));
    }

    public static void setCloudLimitTimesWeatherNotification(int offOrOn) {
        // -3 is dropped, and any other value is stored; the getter reads 0 when unset.
        if(offOrOn==-3) return;
        PreferenceUtil.put(cloudLimitTimesWeatherNotification,offOrOn);
    }

    public static int getCloudLimitTimesWeatherNotification() {
        return PreferenceUtil.get(cloudLimitTimesWeatherNotification,0);
    }

    public static void setCloudIntervalDayWeatherNotification(int offOrOn) {
        if(offOrOn==-3) return;
        PreferenceUtil.put(cloudIntervalDayWeatherNotification,offOrOn);
    }

    public static int getCloudIntervalDayWeatherNotification() {
        return PreferenceUtil.get(cloudIntervalDayWeatherNotification,0);
    }

    public static void setCloudSwitchWeatherNotification(int offOrOn) {
        if(offOrOn==-3) return;
        PreferenceUtil.put(cloudSwitchWeatherNotification,offOrOn);
    }

    public static boolean isCloudSwitchWeatherNotification() {
        // Defaults to 0, off, until 1 is stored.
        return PreferenceUtil.get(cloudSwitchWeatherNotification,0)==1;
    }

    public static void setCloudSwitchDoubleOpenScreen(int offOrOn) {
        if (offOrOn == -3) return;
        PreferenceUtil.put(cloudSwitchDoubleOpenScreen,offOrOn);
    }

    public static boolean isCloudSwitchDoubleOpenScreen() {
        // Off until the value 1 is stored.
        return PreferenceUtil.get(cloudSwitchDoubleOpenScreen,0) == 1;
    }

    public static void setSwitchSizeChoose(int offOrOn) {
        // Stored as given, with no -3 filter.
        PreferenceUtil.put(switchSizeChoose,offOrOn);
    }

    public static boolean isSwitchSizeChoose() {
        return PreferenceUtil.get(switchSizeChoose,0) == 1;
    }

    public static void setAlbumDelNotificationShowTime() {
        PreferenceUtil.put(albumDelNotificationShowTime,System.currentTimeMillis());
    }

    public static long getAlbumDelNotificationShowTime() {
        return PreferenceUtil.get(albumDelNotificationShowTime,0L);
    }

    public static void setAlbumRecycleBinSwitch(boolean offOrOn) {
        PreferenceUtil.put(albumRecycleBinSwitch,offOrOn);
    }

    public static boolean isAlbumRecycleBinSwitch() {
        // Defaults to true.
        return PreferenceUtil.get(albumRecycleBinSwitch,true);
    }

    public static void setDelAlbumPath(String path) {
        PreferenceUtil.put(delAlbumPath,path);
    }

    public static String getDelAlbumPath() {
        return PreferenceUtil.get(delAlbumPath,"");
    }

    public static boolean getCanRequestPhonePermission() {
        // Both permission flags default to true until false is stored.
        return PreferenceUtil.get(CAN_REQUEST_PHONE_PERMISSION,true);
    }

    public static void setCanRequestPhonePermission(boolean result) {
        PreferenceUtil.put(CAN_REQUEST_PHONE_PERMISSION,result);
    }

    public static boolean getCanRequestStoragePermission() {
        return PreferenceUtil.get(CAN_REQUEST_STORAGE_PERMISSION,true);
    }

    public static void setCanRequestStoragePermission(boolean result) {
        PreferenceUtil.put(CAN_REQUEST_STORAGE_PERMISSION,result);
    }

    public static boolean isClearUninstallShowWindowCloudSwitch() {
        // Defaults to true.
        return PreferenceUtil.get(clearUninstallShowWindowCloudSwitch, true);
    }

    public static void setClearUninstallShowWindowCloudSwitch(boolean offOrOn) {
        PreferenceUtil.put(clearUninstallShowWindowCloudSwitch,offOrOn);
    }

    /**
     * 记录上次卸载弹窗显示时间
     */
    public static void recordClearUninstallShowLastTime(){
        PreferenceUtil.put(clearUninstallShowLastTime,System.currentTimeMillis());
    }

    public static long getClearUninstallShowLastTime(){
        return PreferenceUtil.get(clearUninstallShowLastTime, 0L);
    }

    public static boolean isLocalUninstallCleanSwitch() {
        return PreferenceUtil.get(localUninstallCleanSwitch, true);
    }

    public static boolean hasLocalUninstallCleanSwitch() {
        // Lets callers tell whether any value was stored, since isLocalUninstallCleanSwitch
        // returns true when nothing is stored.
        return PreferenceUtil.contains(localUninstallCleanSwitch);
    }

    public static void setLocalUninstallCleanSwitch(boolean open) {
        PreferenceUtil.put(localUninstallCleanSwitch,open);
    }

    /**
     * 通知间隔，超出0~999时取24
     *
     * @return
     */
    public static int getNotificationInterval() {
        int interval = PreferenceUtil.get(notificationInterval, 24);
        // For example, a stored 1000 or -1 reads as 24, while 0 and 999 pass through unchanged.
        if (interval < 0 || interval > 999) {
            interval = 24;
        }
        return interval;
    }

    /**
     * 设置通知栏通知间隔
     */
    public static void setNotificationInterval(int interval){
        // Stored as given; clamping happens only on read.
        PreferenceUtil.put(CleanConfig.notificationInterval,interval);
    }

    public static int getCommonFunctionsLimitNum() {
        // Defaults to 4.
        return PreferenceUtil.get(commonFunctionsLimitNum, 4);
    }

    public static void setCommonFunctionsLimitNum(int num) {
        PreferenceUtil.put(commonFunctionsLimitNum,num);
    }

    public static void setTimeoutOpenScreenAdTime(long time) {
        if (time==-3){
            return;
        }
        // -3 is dropped, and any other value of 0 or below becomes 3000. So 0 stores 3000, and
        // 5000 stores 5000.
        PreferenceUtil.put(CleanConfig.timeoutOpenScreenAdTime,time<=0?3000:time);
    }

    public static long getTimeoutOpenScreenAdTime() {
        // Defaults to 3000 when nothing is stored.
        return PreferenceUtil.get(CleanConfig.timeoutOpenScreenAdTime, 3000L);
    }

    public static long getDurationHomeStayFunction() {
        // Defaults to 15,000 milliseconds.
        return PreferenceUtil.get(durationHomeStayFunction,15*1000L);
    }

    public static void setDurationHomeStayFunction(int time) {
        // Converts seconds to milliseconds, replacing non-positive input with 15. So 20 stores
        // 20,000, and 0 stores 15,000.
        PreferenceUtil.put(CleanConfig.durationHomeStayFunction,(time<=0?15:time)*1000L);
    }

    public static boolean isCloudSwitchHomeStayFunction() {
        // Defaults to 1, on.
        return PreferenceUtil.get(cloudSwitchHomeStayFunction,1) == 1;
    }

    public static void setCloudSwitchHomeStayFunction(int switch_) {
        if (switch_ == -3) return;
        PreferenceUtil.put(CleanConfig.cloudSwitchHomeStayFunction,switch_);
    }

    public static void setOpenScreenAdCloseBtnPos(int pos) {
        PreferenceUtil.put(openScreenAdCloseBtnPos,pos);
    }

    public static int getOpenScreenAdCloseBtnPos() {
        // Defaults to 1.
        return PreferenceUtil.get(openScreenAdCloseBtnPos, 1);
    }

    /**
     * 获取清理黑名单中应用
     */
    public static Set<String> getDisableCleanPackage(Set<String> def) {
        // Returns def when nothing is stored. The stored instance must be copied before it is
        // changed.
        Context context = ActivityTracker.getContext();
        return getPrefs(context).getStringSet(disableCleanPackage, def);
    }

    /**
     *  添加到清理黑名单
     */
    public static void addDisableCleanPackages(String... pkgs) {
        // Same pattern as addNotificationCleanBlacklist: empty arguments clear the set, empty
        // names are skipped, and only a real change is written.
        if (pkgs == null) return;

        final Context context = ActivityTracker.getContext();
        if (pkgs.length == 0) {
            getPrefs(context).edit().putStringSet(disableCleanPackage, new HashSet<String>()).commit();
        }

        Set<String> tmp = getDisableCleanPackage(new HashSet<String>());
        // Copies the set before editing, because the instance from getStringSet must not change.
        Set<String> newTmp = new HashSet<>(tmp);

        boolean isUpdated = false;
        for (String key : pkgs) {
            if (TextUtils.isEmpty(key)) continue;
            if (newTmp.add(key)) isUpdated = true;
        }

        if (isUpdated) {
            getPrefs(context).edit().putStringSet(disableCleanPackage, newTmp).commit();
        }
    }

    public static void removeDisableCleanPackage(String pkg) {
        // Writes only when the name is present; an empty or missing name changes nothing.
        if (TextUtils.isEmpty(pkg)) return;
        final Context context = ActivityTracker.getContext();

        Set<String> tmp = getDisableCleanPackage(new HashSet<String>());
        if (tmp.contains(pkg)) {
            Set<String> newTmp = new HashSet<>(tmp);
            newTmp.remove(pkg);

            getPrefs(context).edit().putStringSet(disableCleanPackage, newTmp).commit();
        }
    }

    public static String getListAppLockCloudEnable() {
        // Falls back to LockExemptApps.PACKAGE_LIST when nothing is stored.
        return PreferenceUtil.get(listAppLockCloudEnable, LockExemptApps.PACKAGE_LIST);
    }

    public static void setListAppLockCloudEnable(String list) {
        // Null is ignored, but an empty string is stored.
        if (list == null) return;
        PreferenceUtil.put(listAppLockCloudEnable, list);
    }

    public static Set<String> getAppLockLocalDisable() {
        // Returns an empty set when nothing is stored; otherwise it returns the stored instance,
        // which must be copied before changing.
        return getPrefs(ActivityTracker.getContext()).getStringSet(listAppLockLocalDisable, new HashSet<String>(0));
    }

    public static Set<String> getAppLockLocalEnable() {
        return getPrefs(ActivityTracker.getContext()).getStringSet(listAppLockLocalEnable, new HashSet<String>(0));
    }

    /**
     * A private helper for removeAppLockLocalEnable. Any Throwable from reading or writing is
     * swallowed, so a failure leaves the disable set unchanged without telling the caller.
     */
    private static void addAppLockLocalDisable(String... pkgs) {
        if (pkgs == null) return;
        try {
            // An empty argument list clears the disable set and returns at once.
            if (pkgs.length == 0) {
                getPrefs(ActivityTracker.getContext()).edit()
                        .putStringSet(listAppLockLocalDisable, new HashSet<String>(0)).commit();
                return;
            }
            Set<String> disabled = getAppLockLocalDisable();
            if (disabled == null) return;
            Set<String> tmp = new HashSet<>(disabled);

            boolean isUpdated = false;
            for (String key : pkgs) {
                // Empty names are skipped, and Set.add reports whether a name is new.
                if (!TextUtils.isEmpty(key) && tmp.add(key)) isUpdated = true;
            }

            if (isUpdated) {
                getPrefs(ActivityTracker.getContext()).edit().putStringSet(listAppLockLocalDisable, tmp).commit();
            }
        } catch (Throwable e) {
        }
    }

    /**
     * 加入本地应用锁列表，并从本地排除列表中移除
     */
    public static void addAppLockLocalEnable(String... pkgs) {
        // Unlike the private helpers, this method does not catch exceptions.
        if (pkgs == null) return;
        // Empty arguments clear the enable set and return without touching the disable set.
        if (pkgs.length == 0) {
            getPrefs(ActivityTracker.getContext()).edit()
                    .putStringSet(listAppLockLocalEnable, new HashSet<String>(0)).commit();
            return;
        }
        Set<String> enabled = getAppLockLocalEnable();
        if (enabled == null) return;
        Set<String> tmp = new HashSet<>(enabled);

        boolean isUpdated = false;
        for (String key : pkgs) {
            if (!TextUtils.isEmpty(key) && tmp.add(key)) isUpdated = true;
        }

        // The same names are removed from the disable set only when a new name was added. If every
        // name was already enabled, the disable set is left as it is.
        if (isUpdated) {
            getPrefs(ActivityTracker.getContext()).edit().putStringSet(listAppLockLocalEnable, tmp).commit();
            removeAppLockLocalDisable(pkgs);
        }
    }

    /**
     * Removes each non-empty name found in the disable set and writes once if anything changed;
     * exceptions are swallowed, as in addAppLockLocalDisable.
     */
    private static void removeAppLockLocalDisable(String... pkgs) {
        try {
            // Nothing is done for a null or empty array.
            if (EmptyUtils.isArrayEmpty(pkgs)) return;
            Set<String> disabled = getAppLockLocalDisable();
            if (disabled == null) return;
            Set<String> tmp = new HashSet<>(disabled);

            boolean isUpdated = false;
            for (String key : pkgs) {
                if (!TextUtils.isEmpty(key) && tmp.contains(key)) {
                    tmp.remove(key);
                    isUpdated = true;
                }
            }

            if (isUpdated) {
                getPrefs(ActivityTracker.getContext()).edit().putStringSet(listAppLockLocalDisable, tmp).commit();
            }
        } catch (Throwable e) {
        }
    }

    /**
     * 从本地应用锁列表移除，并加入本地排除列表
     */
    public static void removeAppLockLocalEnable(String pkg) {
        if (TextUtils.isEmpty(pkg)) return;
        Set<String> enabled = getAppLockLocalEnable();
        // The enable set is rewritten only when it held the name.
        if (enabled != null && enabled.contains(pkg)) {
            Set<String> tmp = new HashSet<>(enabled);
            tmp.remove(pkg);
            getPrefs(ActivityTracker.getContext()).edit().putStringSet(listAppLockLocalEnable, tmp).commit();
        }
        // Runs whether or not the name was in the enable set, so the name always ends up in the
        // disable set.
        addAppLockLocalDisable(pkg);
    }

    /**
     * 设置当前分数
     */
    public static void setCurrentScore(int score) {
        PreferenceUtil.put(currentScore,score);
    }

    /**
     * 获取当前分数
     *
     * @return
     */
    public static int getCurrentScore() {
        // Defaults to 0.
        return PreferenceUtil.get(currentScore, 0);
    }

    /**
     * 获取通知清理白名单
     *
     * @return
     */
    public static Set<String> getNotificationCleanWhitelist(Set<String> def) {
        Context context = ActivityTracker.getContext();
        // Returns def when nothing is stored.
        return getPrefs(context).getStringSet(notificationCleanWhitelist, def);
    }

    public static void addNotificationCleanWhitelist(List<String> plist) {
        // Null or empty lists are ignored. Names are trimmed, so " com.a " is stored as "com.a",
        // and null or blank entries are skipped.
        if (plist == null || plist.isEmpty()) return;
        // Copies the stored set, and writes only when a trimmed name is new.
        Set<String> tmp = new HashSet<>(getNotificationCleanWhitelist(new HashSet<String>()));

        boolean isUpdated = false;
        for (String key : plist) {
            if (key == null) continue;

            key = key.trim();
            if (TextUtils.isEmpty(key)) continue;
            if (tmp.add(key)) isUpdated = true;
        }

        if (isUpdated) {
            Context context = ActivityTracker.getContext();
            getPrefs(context).edit().putStringSet(notificationCleanWhitelist, tmp).commit();
        }
    }

    /**
     * Checks in a fixed order. If the local daemon switch is already on, it stops at once;
     * otherwise the first of auto clean, game speed-up, camouflage or opened notification cleaning
     * that is on calls enableDaemon. Every path returns true, so the result does not show whether
     * anything changed.
     */
    public static boolean checkAndEnableDaemon() {
        if (CleanConfig.isDaemonLocalSwitch()) {
            return true;
        }
        // isAutoCleanLocalSwitch may take its value from the cloud default, so a device that never
        // touched the switch can still enable the daemon here.
        if(CleanConfig.isAutoCleanLocalSwitch()){
            CleanConfig.enableDaemon();
            return true;
        }
        if(GameSpeedupManager.isSpeedupOn()){
            CleanConfig.enableDaemon();
            return true;
        }
        if(CleanConfig.isSwitchApplicationCamouflage()){
            CleanConfig.enableDaemon();
            return true;
        }
        if(CleanConfig.isNotificationCleanHasOpened()){
            CleanConfig.enableDaemon();
        }

        return true;
    }

    public static boolean hasAutoCleanLocalSwitch() {
        // True once any value is stored, which tells the user's choice apart from the cloud
        // default used by isAutoCleanLocalSwitch.
        return
            PreferenceUtil.contains(autoCleanLocalSwitch);
    }

    /**
     * Returns true only on the first call ever: it reads the flag, then stores 1 before answering.
     */
    public static boolean consumeCleanGuideFirstShow() {
        int v = PreferenceUtil.get(canShowCleanGuide, 0);
        PreferenceUtil.put(canShowCleanGuide,1);
        return v==0;
    }

    public static int getCountAutoCleanGuideShow() {
        return PreferenceUtil.get(countAutoCleanGuideShow, 0);
    }

    public static void incrementCountAutoCleanGuideShow() {
        // Read-modify-write starting from 0, so the first call stores 1.
        PreferenceUtil.put(countAutoCleanGuideShow,getCountAutoCleanGuideShow() + 1);
    }

    public static void recordTimeLastShowAutoCleanGuide(){
        PreferenceUtil.put(timeLastShowAutoCleanGuide,System.currentTimeMillis());
    }

    public static long getTimeLastShowAutoCleanGuide() {
        return PreferenceUtil.get(timeLastShowAutoCleanGuide, 0L);
    }

    /**
     * 自动清理; 间隔天数
     */
    public static int getAutoCleanDialogIntervalDay() {
        // Defaults to 1.
        return PreferenceUtil.get(autoCleanDialogIntervalDay, 1);
    }

    public static void setAutoCleanDialogIntervalDay(int day) {
        // -3 is dropped, so the stored value or the default stays.
        if(day==-3){
            return;
        }
        PreferenceUtil.put(autoCleanDialogIntervalDay,day);
    }

    public static void setAutoCleanCloseByManual() {
        PreferenceUtil.put(autoCleanCloseByManual,true);
    }

    public static boolean isAutoCleanCloseByManual() {
        // Defaults to false; the first setAutoCleanLocalSwitch call sets it.
        return PreferenceUtil.get(autoCleanCloseByManual, false);
    }

    /**
     * 自动清理;设置本地开关，打开时开启保活并上报来源
     */
    public static void setAutoCleanLocalSwitch(boolean switch_,String source) {
        // Stores the user's choice, which from now on overrides the cloud default in
        // isAutoCleanLocalSwitch.
        PreferenceUtil.put(autoCleanLocalSwitch,switch_);

        // Every call, on or off, sets the manual mark; the check only avoids rewriting true.
        if (!CleanConfig.isAutoCleanCloseByManual()) {
            CleanConfig.setAutoCleanCloseByManual();
        }

        // Only turning the switch on touches the daemon; turning it off leaves the daemon switch
        // as it was.
        if (switch_) {
            CleanConfig.enableDaemon();
        }

        // Sends an "open" event of type autoClean with the source in the first column, only when
        // turning on and a source is given.
        if(switch_&&!TextUtils.isEmpty(source)){
            StatisticSpec.sendNewEvent(new StatisticEvent.Builder().setActionId("open").setType("autoClean")
                    .setColumn1(source).build());
        }
    }

    public static boolean isAutoCleanLocalSwitch() {
        // When the user has stored no choice, the cloud default from
        // isCloudAutoCleanDefaultLocalOpen decides, and that default is itself false.
        return PreferenceUtil.get(autoCleanLocalSwitch, isCloudAutoCleanDefaultLocalOpen());
    }

    public static void setCloudAutoCleanDefaultLocalOpen(boolean result) {
        PreferenceUtil.put(cloudAutoCleanDefaultLocalOpen,result);
    }

    private static boolean isCloudAutoCleanDefaultLocalOpen() {
        return PreferenceUtil.get(cloudAutoCleanDefaultLocalOpen, false);
    }

    public static void setCloudAutoCleanGap(float hours) {
        // -3f is dropped; the float comparison matches exactly -3.0.
        if (hours==-3f) {
            return;
        }
        PreferenceUtil.put(cloudAutoCleanGap,hours);

    }

    public static long getCloudAutoCleanGapMillis() {
        float gap = PreferenceUtil.get(cloudAutoCleanGap, 2f);
        // A stored negative value gives 2 hours, as does the default when nothing is stored.
        if (gap < 0) {
            gap = 2f;
        }
        // Multiplies one hour in milliseconds by the float gap and truncates. So 1.5 gives
        // 5,400,000, and the default 2 gives 7,200,000.
        return (long) (TimeUnit.HOURS.toMillis(1) * gap);
    }

    /**
     * ---------------充电保护--------------
     */

    public static boolean isChargingProtectionLocalSwitch() {
        // The local switch defaults to true, and the cloud switch below defaults to false.
        return PreferenceUtil.get(chargingProtectionLocalSwitch, true);
    }

    public static void setChargingProtectionLocalSwitch(boolean switch_) {
        PreferenceUtil.put(chargingProtectionLocalSwitch,switch_);
    }

    public static boolean isChargingProtectionCloudSwitch() {
        return PreferenceUtil.get(chargingProtectionCloudSwitch, false);
    }

    public static void setChargingProtectionCloudSwitch(boolean switch_) {
        PreferenceUtil.put(chargingProtectionCloudSwitch,switch_);
    }

    /**
     * 充电保护间隔天数，负数按0存
     * @param day
     */
    public static void setChargingProtectionIntervalDay(int day) {
        // For example, -5 saves 0, and 3 saves 3.
        PreferenceUtil.put(chargingProtectionIntervalDay,Math.max(day,0));
    }

    public static int getChargingProtectionIntervalDay(){
        // Defaults to 0.
        return PreferenceUtil.get(chargingProtectionIntervalDay, 0);
    }

    public static void recordMustAppDialogShowTimeLast() {
        PreferenceUtil.put(mustAppDialogShowTimeLast,System.currentTimeMillis());
    }

    public static long getMustAppDialogShowTimeLast() {
        return PreferenceUtil.get(mustAppDialogShowTimeLast, 0L);
    }

    public static void setMustAppDialogShowTimeGap(int day) {
        // -3 is dropped; the getter defaults to 2.
        if (day == -3) return;
        PreferenceUtil.put(mustAppDialogShowTimeGap,day);
    }

    public static int getMustAppDialogShowTimeGap() {
        return PreferenceUtil.get(mustAppDialogShowTimeGap, 2);
    }

    public static void setTextSizeChooseLastShowTime(long time) {
        PreferenceUtil.put(textSizeChooseLastShowTime,time);
    }

    public static long getTextSizeChooseLastShowTime() {
        return PreferenceUtil.get(textSizeChooseLastShowTime, 0L);
    }

    public static void setMustAppDialogIntervalDay(int intervalDay) {
        // Stored as given; the getter defaults to 2.
        PreferenceUtil.put(mustAppDialogIntervalDay,intervalDay);
    }

    public static int getMustAppDialogIntervalDay() {
        return PreferenceUtil.get(mustAppDialogIntervalDay, 2);
    }

    public static void setMustAppDialogShowSwitch(int switchEssentialSoft) {
        // Only 1 reads as on, and the getter defaults to 0.
        PreferenceUtil.put(mustAppDialogShowSwitch,switchEssentialSoft);
    }

    public static boolean isMustAppDialogShowSwitch() {
        return PreferenceUtil.get(mustAppDialogShowSwitch, 0) == 1;
    }

    public static void setMustAppDialogShowLimitWifiType(String switchNet) {
        PreferenceUtil.put(mustAppDialogShowLimitWifiType,switchNet);
    }

    public static String getMustAppDialogShowLimitWifiType() {
        // Both limit-type strings default to "a" when nothing is stored.
        return PreferenceUtil.get(mustAppDialogShowLimitWifiType, "a");
    }

    public static void setMustAppDialogShowLimitType(String showCondition) {
        PreferenceUtil.put(mustAppDialogShowLimitType,showCondition);
    }

    public static String getMustAppDialogShowLimitType() {
        return PreferenceUtil.get(mustAppDialogShowLimitType, "a");
    }

    public static void setMustAppDialogDayShowTimeLimit(int times) {
        PreferenceUtil.put(mustAppDialogDayShowTimeLimit,times);
    }

    public static int getMustAppDialogDayShowTimeLimit() {
        // Defaults to 1.
        return PreferenceUtil.get(mustAppDialogDayShowTimeLimit, 1);
    }

    public static void setScanCoreThreadSize(int size) {
        // Values below 3 are raised to 3, so setScanCoreThreadSize(1) stores 3.
        if (size < 3)
            size = 3;
        PreferenceUtil.put(scanCoreThreadSize,size);
    }

    public static int getScanCoreThreadSize() {
        // Defaults to 4 until a size is stored.
        return PreferenceUtil.get(scanCoreThreadSize, 4);
    }

    public static void setChargingProtectionPageShowed(boolean showed) {
        PreferenceUtil.put(chargingProtectionPageShowed,showed);
    }

    public static boolean isChargingProtectionPageShowed() {
        return PreferenceUtil.get(chargingProtectionPageShowed,false);
    }

    public static void setCloudSwitchAutoCleanGuideShow(int switch_) {
        // -3 is dropped; the getter defaults to 1, on.
        if (switch_==-3) return;
        PreferenceUtil.put(cloudSwitchAutoCleanGuideShow,switch_);
    }

    public static boolean isCloudSwitchAutoCleanGuideShow() {
        return PreferenceUtil.get(cloudSwitchAutoCleanGuideShow,1) == 1;
    }

    public static void setCloudSwitchDesktopWidget(int switch_) {
        if (switch_==-3) return;
        PreferenceUtil.put(cloudSwitchDesktopWidget,switch_);
    }

    public static boolean isCloudSwitchDesktopWidget() {
        // Off by default, with a default of 0.
        return PreferenceUtil.get(cloudSwitchDesktopWidget,0) == 1;
    }

    public static void setSwitchShowAdInResidentWx(int offOrOn) {
        PreferenceUtil.put(switchShowAdInResidentWx,offOrOn);
    }

    public static boolean isSwitchShowAdInResidentWx() {
        // On by default, with a default of 1.
        return PreferenceUtil.get(switchShowAdInResidentWx,1) == 1;
    }

    public static void recordTimeNotifyLastCpuCool() {
        PreferenceUtil.put(timeNotifyLastCpuCool,System.currentTimeMillis());
    }

    public static long getTimeNotifyLastCpuCool() {
        return PreferenceUtil.get(timeNotifyLastCpuCool, 0L);
    }

    public static void recordTimeLastShowExternalPicScan() {
        PreferenceUtil.put(timeLastShowExternalPicScan,System.currentTimeMillis());
    }

    public static long getTimeLastShowExternalPicScan() {
        return PreferenceUtil.get(timeLastShowExternalPicScan, 0L);
    }

    public static void setWifiScanLocalSwitch(boolean open) {
        // The local switch defaults to true, and hasWifiScanLocalSwitch tells a stored value from
        // that default.
        PreferenceUtil.put(wifiScanLocalSwitch, open);
    }

    public static boolean hasWifiScanLocalSwitch() {
        return PreferenceUtil.contains(wifiScanLocalSwitch);
    }

    public static boolean isWifiScanLocalSwitch() {
        return PreferenceUtil.get(wifiScanLocalSwitch, true);
    }

    public static void setWifiScanCloudSwitch(int open) {
        // -3 is dropped, and the cloud switch defaults to 1.
        if (open == -3) return;
        PreferenceUtil.put(wifiScanCloudSwitch, open);
    }

    public static boolean isWifiScanCloudSwitch() {
        return PreferenceUtil.get(wifiScanCloudSwitch, 1) == 1;
    }

    public static void setWifiScanLastTime(long time) {
        PreferenceUtil.put(wifiScanLastTime, time);
    }

    public static long getWifiScanLastTime() {
        return PreferenceUtil.get(wifiScanLastTime, 0L);
    }

    public static void setWifiScanDialogLastTime(long time) {
        PreferenceUtil.put(wifiScanDialogLastTime, time);
    }

    public static long getWifiScanDialogLastTime() {
        return PreferenceUtil.get(wifiScanDialogLastTime, 0L);
    }

    public static void setTyApmSwitch(int val) {
        // -3 is dropped; both switches default to 0, off.
        if (val == -3) return;
        PreferenceUtil.put(tyApmSwitch, val);
    }

    public static boolean isTyApmSwitch() {
        return PreferenceUtil.get(tyApmSwitch, 0) == 1;
    }

    public static void setBrApmSwitch(int val) {
        if (val == -3) return;
        PreferenceUtil.put(brApmSwitch, val);
    }

    public static boolean isBrApmSwitch() {
        return PreferenceUtil.get(brApmSwitch, 0) == 1;
    }

    public static void setLocalInstalledApkCleanSwitch(boolean val) {
        PreferenceUtil.put(localInstalledApkCleanSwitch, val);
    }

    public static boolean isLocalInstalledApkCleanSwitch() {
        // Defaults to true.
        return PreferenceUtil.get(localInstalledApkCleanSwitch, true);
    }

    public static boolean isLocalInstalledApkCleanSwitchModify(){
        // Defaults to false, and the setter below only ever writes true.
        return PreferenceUtil.get(localInstalledApkCleanSwitchModify,false);
    }
    public static void setLocalInstalledApkCleanSwitchModify(){
        PreferenceUtil.put(localInstalledApkCleanSwitchModify,true);
    }

    public static void setCloudInstalledApkCleanSwitch(int val) {
        // -3 is dropped; the getter defaults to 1.
        if (val == -3) return;
        PreferenceUtil.put(cloudInstalledApkCleanSwitch, val);
    }

    public static boolean isCloudInstalledApkCleanSwitch() {
        return PreferenceUtil.get(cloudInstalledApkCleanSwitch, 1) == 1;
    }

    public static void setCloudSwitchEnableUninstall(int switch_) {
        // -3 is dropped; the getter defaults to 0, off.
        if (switch_ == -3) return;
        PreferenceUtil.put(cloudSwitchEnableUninstall,switch_);
    }

    public static boolean isCloudSwitchEnableUninstall() {
        return PreferenceUtil.get(cloudSwitchEnableUninstall,0) == 1;
    }


    public static int getIntOrDefault(String key, int def) {
        // An empty or null key returns def without reading.
        if (TextUtils.isEmpty(key)) return def;
        return PreferenceUtil.get(key, def);
    }

    public static int getSwitchTypeOrDefault(String key, int defaultType) {
        // Behaves exactly like getIntOrDefault.
        if (TextUtils.isEmpty(key)) return defaultType;
        return PreferenceUtil.get(key, defaultType);
    }

    /**
     * key为空或默认值为负时按0处理
     */
    public static int getNonNegativeIntPref(String key, int def) {
        // A negative default is raised to 0 before use, but an empty key returns 0 whatever def
        // is; a stored negative value is returned as it is.
        if (def < 0) def = 0;
        if (!TextUtils.isEmpty(key)) {
            return PreferenceUtil.get(key, def);
        }
        return 0;
    }

    public static void setNonNegativeIntPref(String key, int day) {
        // Negative input is stored as 0, and an empty key skips the write after clamping.
        if (day < 0) day = 0;
        if (!TextUtils.isEmpty(key)) {
            PreferenceUtil.put(key, day);
        }
    }

    public static String getPairValue(String key) {
        // An empty key, or nothing stored, yields the string "0,0".
        if (TextUtils.isEmpty(key)) return "0,0";
        return PreferenceUtil.get(key, "0,0");
    }

    public static boolean isSwitchCleanNeAd(){
        // Uses -3 as the default, so an unset key is not 1 and reads as off.
        return getSwitchTypeOrDefault("key_switch_clean_ne_ad", -3)==1;
    }

    public static boolean isSwitchCleanNewsNativeAd() {
        return getSwitchTypeOrDefault("key_switch_clean_news_native_ad", -3) == 1;
    }

    public static void setSwitchCleanOverFShowNews(int switch_) {
        // Stored as given, with no -3 filter; the getter further down defaults to 0.
        PreferenceUtil.put(switchCleanOverFShowNews,switch_);
    }

    public static void setSwitchShowWallpaper(int switch_) {
        PreferenceUtil.put(switchShowWallpaper,switch_);
    }

    public static boolean isSwitchShowWallpaper() {
        return PreferenceUtil.get(switchShowWallpaper, 0) == 1;
    }

    public static void setWallpaperIntervalDays(int intervalDays) {
        PreferenceUtil.put(wallpaperIntervalDays,intervalDays);
    }

    public static int getWallpaperIntervalDays() {
        // Defaults to 7.
        return PreferenceUtil.get(wallpaperIntervalDays, 7);
    }

    public static void setWallpaperShowTime(long time) {
        PreferenceUtil.put(wallpaperShowTime,time);
    }

    public static long getWallpaperShowTime() {
        return PreferenceUtil.get(wallpaperShowTime, 0L);
    }

    public static void setSwitchChargeProtectionShowAppList(int val) {
        PreferenceUtil.put(switchChargeProtectionShowAppList,val);
    }

    public static boolean isSwitchChargeProtectionShowAppList() {
        return PreferenceUtil.get(switchChargeProtectionShowAppList, 0) == 1;
    }

    public static void setSwitchVipRechargeAd(int val) {
        PreferenceUtil.put(switchVipRechargeAd,val);
    }

    public static boolean isSwitchVipRechargeAd() {
        // Defaults to 1, on.
        return PreferenceUtil.get(switchVipRechargeAd, 1) == 1;
    }
    public static void setActivateSwitch(String activate_type, int switch_on_or_off) {
        // Builds the key by prefixing "key_", so type "foo" uses "key_foo". It goes through the
        // same PreferenceUtil calls as the constants above, so a type matching one of their
        // suffixes would use that key.
        PreferenceUtil.put("key_"+activate_type, switch_on_or_off);
    }

    public static boolean isActivateSwitchOn(String activate_type) {
        // Only 1 is on, and the default is 0.
        return PreferenceUtil.get("key_" + activate_type, 0) == 1;
    }

    public static boolean isSwitchCleanOverFShowNews() {
        return PreferenceUtil.get(switchCleanOverFShowNews, 0) == 1;
    }

    public static void setQuitAppDetainSize(int size) {
        // Negative sizes are ignored; the getter defaults to 300, and the detain size setter below
        // follows the same rules.
        if (size >= 0) {
            PreferenceUtil.put(quitAppDetainSize,size);
        }
    }

    public static int getQuitAppDetainSize() {
        return PreferenceUtil.get(quitAppDetainSize, 300);
    }

    public static void setCleanResultDetainSize(int size) {
        if (size >= 0) {
            PreferenceUtil.put(cleanResultDetainSize,size);
        }
    }

    public static int getCleanResultDetainSize() {
        return PreferenceUtil.get(cleanResultDetainSize, 300);
    }

    public static void setSwitchShowDownloadEntrance(int switch_) {
        PreferenceUtil.put(CleanConfig.switchShowDownloadEntrance,switch_);
    }

    public static boolean isSwitchShowDownloadEntrance() {
        return PreferenceUtil.get(switchShowDownloadEntrance, 0) == 1;
    }

    public static void setVersionCodeToOne() {
        // Writes 1 through save rather than put; getVersionCode returns -1 when nothing is stored.
        PreferenceUtil.save(CleanConfig.versionCode,1);
    }

    public static int getVersionCode() {
        return PreferenceUtil.get(versionCode, -1);
    }

    public static boolean isWallLaunched() {
        return PreferenceUtil.get(isWallLaunched, false);
    }

    public static void setWallLaunched(boolean launched) {
        PreferenceUtil.put(isWallLaunched,launched);
    }

    public static void setLastUpdateScoreTime(long timestamp) {
        PreferenceUtil.put(lastUpdateScoreTime,timestamp);
    }

    public static long getLastUpdateScoreTime() {
        return PreferenceUtil.get(lastUpdateScoreTime, 0L);
    }

    public static void setScoreCache(String scoreStr) {
        PreferenceUtil.put(scoreCache,scoreStr);
    }

    /**
     * Returns null when nothing is stored, when the text is empty, or when parsing fails for any
     * reason, since every Throwable is swallowed; callers must check for null.
     */
    public static int[] getScoreCache() {
        int[] scoreCache = null;
        try {
            String scoreStr = PreferenceUtil.get(CleanConfig.scoreCache, "");
            if (!TextUtils.isEmpty(scoreStr)) {
                // Gson parses a JSON array such as "[80,90]" into the array {80, 90}.
                scoreCache = new Gson().fromJson(scoreStr, int[].class);
            }
        } catch (Throwable e) {
        }
        return scoreCache;
    }


    public static void setBooleanPref(String key, boolean val) {
        // Empty keys are ignored.
        if (TextUtils.isEmpty(key)) return;
        PreferenceUtil.put(key, val);
    }

    public static boolean isBooleanPrefOn(String key) {
        // An empty key or an unset value reads as false.
        if (TextUtils.isEmpty(key)) return false;
        return PreferenceUtil.get(key, false);
    }

    public static void setStringPref(String key, String val) {
        // Empty keys are ignored, and any value, including null, is stored.
        if (TextUtils.isEmpty(key)) return;
        PreferenceUtil.put(key,val);
    }

    /**
     * Skips both an empty key and an empty deep link, so an existing link is never cleared through
     * this method.
     */
    public static void setDeepLinkPref(String key, String deepLink) {
        if (TextUtils.isEmpty(key)) return;
        if (!TextUtils.isEmpty(deepLink)) {
            PreferenceUtil.put(key,deepLink);
        }
    }

    public static String getStringPref(String key, String def) {
        // A null default becomes "", so the result is "" rather than null when the key is empty or
        // unset.
        if (def == null) def = "";
        if (TextUtils.isEmpty(key)) return def;
        return PreferenceUtil.get(key, def);
    }

    public static void setIntPref(String key, int val){
        // Empty keys and -3 are ignored; setSwitchPref below follows the same rule.
        if (TextUtils.isEmpty(key)) return;
        if (val==-3) return;
        PreferenceUtil.put(key,val);
    }

    public static void setSwitchPref(String key, int switchAd){
        if (TextUtils.isEmpty(key)) return;
        if (switchAd==-3) return;
        PreferenceUtil.put(key,switchAd);
    }

    public static void setStatisticsOnResume(String timestampOfDay) {
        // Stores the caller's day string exactly as given.
        PreferenceUtil.put(statisticsOnResume,timestampOfDay);
    }

    public static boolean isStatisticsOnResumeDate(String time) {
        // True only for a non-empty string exactly equal to the stored one, so the empty default
        // never matches.
        return !TextUtils.isEmpty(time)
                && time.equals(PreferenceUtil.get(statisticsOnResume, ""));
    }

    public static void setAutoCleanRecommendSwitch(int open) {
        // Stores a boolean: 1 becomes true, and any other value except -3 becomes false. The
        // getter defaults to true, and the notification-clean recommend switch below follows the
        // same rules.
        if (open == -3) return;
        PreferenceUtil.put(autoCleanRecommendSwitch,open == 1);
    }

    public static boolean isAutoCleanRecommendSwitch(){
        return PreferenceUtil.get(autoCleanRecommendSwitch, Boolean.TRUE);
    }

    public static void setNotificationCleanRecommendSwitch(int open) {
        if (open == -3) return;
        PreferenceUtil.put(notificationCleanRecommendSwitch,open == 1);
    }

    public static boolean isNotificationCleanRecommendSwitch(){
        return PreferenceUtil.get(notificationCleanRecommendSwitch, Boolean.TRUE);
    }

    public static void setLastScreenAdTime(long time) {
        // Stores the caller's time as given.
        PreferenceUtil.put(lastScreenAdTime,time);
    }

    public static long getLastScreenAdTime(){
        return PreferenceUtil.get(lastScreenAdTime, 0L);
    }

    public static void setFirstArriveHomeTime(long time) {
        PreferenceUtil.put(firstArriveHomeTime,time);
    }
    public static long getFirstArriveHomeTime() {
        // Defaults to -1, the unset marker that onHomeCreated checks.
        return PreferenceUtil.get(firstArriveHomeTime, -1L);
    }

    /**
     * Records the first time the home screen was created; later calls keep it.
     */
    public static void onHomeCreated() {
        // Any negative value means unset.
        if (getFirstArriveHomeTime() < 0) {
            setFirstArriveHomeTime(System.currentTimeMillis());
        }
    }

    public static void setCleanInBgIntervalHours(int hours) {
        PreferenceUtil.put(cleanInBgIntervalHours,hours);
    }

    public static int getCleanInBgIntervalHours() {
        // Defaults to 24.
        return PreferenceUtil.get(cleanInBgIntervalHours, 24);
    }

    public static long getSelfUpgradeDelayMillis() {
        // The stored value is in hours, and -1 is used when nothing is stored.
        int delay = PreferenceUtil.get(CleanConfig.selfUpgradeDelayTime, -1);
        if (delay >= 0) {
            // Converts hours to milliseconds, so 2 becomes 7,200,000; an unset or negative value
            // gives 0.
            return delay * 60 * 60 * 1000L;
        } else {
            return 0;
        }
    }

    public static int getSelfUpgradeMaxShowTimes() {
        // Defaults to 1.
        return PreferenceUtil.get(CleanConfig.selfUpgradeMaxShowTimes, 1);
    }

    public static void setCleanDoneH5Url(String url) {
        // Only null is dropped; an empty string is stored.
        if (url != null) {
            PreferenceUtil.put(cleanDoneH5Url,url);
        }
    }

    public static String getCleanDoneH5Url() {
        return PreferenceUtil.get(cleanDoneH5Url, "");
    }

    public static void setCleanApkTipSize(int size){
        // Negative sizes are ignored; the getter defaults to 300, and the tip size setter below
        // follows the same rules.
        if (size >= 0) {
            PreferenceUtil.put(cleanApkTipSize,size);
        }
    }

    public static int getCleanApkTipSize() {
        return PreferenceUtil.get(cleanApkTipSize,300);
    }

    public static void setCleanWechatTipSize(int size) {
        if (size >= 0) {
            PreferenceUtil.put(cleanWechatTipSize,size);
        }
    }

    public static int getCleanWechatTipSize() {
        return PreferenceUtil.get(cleanWechatTipSize, 300);
    }

    public static void setCleanNotifyMinSize(int size) {
        // Only -1 is dropped here, not -3, so -3 would be stored.
        if (size != -1) {
            PreferenceUtil.put(cleanNotifyMinSize,size);
        }
    }

    /**
     * 换算为字节数（存储单位为MB）
     * @return
     */
    public static long getCleanNotifyMinSizeBytes() {
        // For example, the default 300 gives 300 × 1024 × 1024 = 314,572,800 bytes.
        return PreferenceUtil.get(cleanNotifyMinSize, 300) * 1024 * 1024L;
    }

    public static void setCleanNotifyShowGap(int hours) {
        // -1 is ignored; both notify gaps default to 45.
        if (hours != -1) {
            PreferenceUtil.put(cleanNotifyShowGap,hours);
        }
    }

    public static int getCleanNotifyShowGap() {
        return PreferenceUtil.get(cleanNotifyShowGap, 45);
    }

    public static void setCleanNotifyFinishGap(int hours) {
        if (hours != -1) {
            PreferenceUtil.put(cleanNotifyFinishGap,hours);
        }
    }

    public static int getCleanNotifyFinishGap() {
        return PreferenceUtil.get(cleanNotifyFinishGap, 45);
    }

    public static void recordCleanFinishTime() {
        PreferenceUtil.put(cleanFinishTime,System.currentTimeMillis());
    }

    public static long getCleanFinishTime() {
        return PreferenceUtil.get(cleanFinishTime, 0L);
    }

    public static boolean isSwitchShowNewDeepOptPage() {
        // Defaults to 0, off.
        return PreferenceUtil.get(switchShowNewDeepOptPage, 0) == 1;
    }

    public static void setSwitchShowNewDeepOptPage(int offOrOn) {
        // Any value other than 1 is stored as 0, so the switch only ever holds 0 or 1.
        if (1 == offOrOn) {
            PreferenceUtil.put(switchShowNewDeepOptPage,offOrOn);
        } else {
            PreferenceUtil.put(switchShowNewDeepOptPage,0);
        }
    }

    public static void setMobLockScreenIntervalDay(int day) {
        // -3 is dropped; the getter defaults to 1.
        if (day==-3) return;
        PreferenceUtil.put(mobLockScreenIntervalDay,day);
    }

    public static int getMobLockScreenIntervalDay() {
        return PreferenceUtil.get(mobLockScreenIntervalDay, 1);
    }

    /**
     * The splash request option passed to the ad SDK; 0 until a value is stored.
     */
    public static int getSplashAdOption() {
        return PreferenceUtil.get(splashAdOption, 0);
    }

    /**
     * The splash skip button style, PartnerAdFragment.SKIP_STYLE_*; 0 is the default button.
     */
    public static int getSkipButtonStyle() {
        return PreferenceUtil.get(skipButtonStyle, 0);
    }

    /**
     * Whether the phone-space page shows the installed-apps tab; on unless switched off.
     */
    public static boolean isInstalledAppTabEnabled() {
        return PreferenceUtil.get(switchInstalledAppTab, true);
    }

    /**
     * The splash ad SDK timeout in ms, from the "sp_ad" file; 0 when unset.
     */
    public static long getSplashTimeout() {
        return PreferenceUtil.getFromFile("sp_ad", "key_sdk_request_time", 0L);
    }

    /**
     * How many update dialogs may show a day; 1 until a value is stored.
     */
    public static int getUpdateAlertLimit() {
        return PreferenceUtil.get(updateAlertLimit, 1);
    }

    /**
     * When the notification-clean floating panel last showed; 0 when it never did.
     */
    public static long getLastFloatPanelTime() {
        return PreferenceUtil.get(lastFloatPanelTime, 0L);
    }

    /**
     * Stores the caller's time as given.
     */
    public static void setLastFloatPanelTime(long time) {
        PreferenceUtil.put(lastFloatPanelTime, time);
    }

    /**
     * Whether the notification-clean floating panel may show; on unless switched off.
     */
    public static boolean isFloatPanelEnabled() {
        return PreferenceUtil.get(switchFloatPanel, true);
    }

    /**
     * Whether the notification's clean button opens the app's clean page instead of cleaning in
     * place; off unless switched on.
     */
    public static boolean shouldOpenCleanPage() {
        return PreferenceUtil.get(switchNotifyCleanOpenPage, false);
    }

    /**
     * 是否通知支持不可清除
     */
    public static void setNotifySupportNoClear(boolean result) {
        // setDaemonRemoteSwitch also writes this key to match the remote daemon switch.
        PreferenceUtil.put(notifySupportNoClear,result);
    }

    public static boolean isNotifySupportNoClear() {
        // Defaults to false.
        return PreferenceUtil.get(notifySupportNoClear, Boolean.FALSE);
    }

    public static long getLastHotAdTime() {
        return PreferenceUtil.get(lastHotAdTime, 0L);
    }

    public static void setLastHotAdTime(long time) {
        PreferenceUtil.put(lastHotAdTime,time);
    }

    public static void setSdkHotWaitTime(long time) {
        // These SDK timing values are written with putToFile under the file name "sp_ad" and read
        // back with getFromFile. Each getter defaults to 0.
        PreferenceUtil.putToFile("sp_ad","key_sdk_hot_wait_time",time);
    }

    public static long getSdkHotWaitTime() {
        return PreferenceUtil.getFromFile("sp_ad", "key_sdk_hot_wait_time", 0L);
    }

    public static void setSdkScreenWaitTime(long time) {
        // Same "sp_ad" file as the hot wait time, under its own key.
        PreferenceUtil.putToFile("sp_ad","key_sdk_screen_wait_time",time);
    }

    public static long getSdkScreenWaitTime() {
        return PreferenceUtil.getFromFile("sp_ad", "key_sdk_screen_wait_time", 0L);
    }

    public static void setSdkScreenIntervalTime(long time) {
        // Same "sp_ad" file, storing the caller's value as given.
        PreferenceUtil.putToFile("sp_ad","key_sdk_screen_interval_time",time);
    }

    public static long getSdkScreenIntervalTime() {
        return PreferenceUtil.getFromFile("sp_ad", "key_sdk_screen_interval_time", 0L);
    }

    public static void setSdkHotIntervalTime(long time) {
        // Same "sp_ad" file, storing the caller's value as given.
        PreferenceUtil.putToFile("sp_ad","key_sdk_hot_interval_time",time );
    }

    public static long getSdkHotIntervalTime() {
        return PreferenceUtil.getFromFile("sp_ad", "key_sdk_hot_interval_time", 0L);
    }

    public static void setInstalledApkCleanLastTime() {
        // Stamps the current wall-clock time; the getter defaults to 0.
        PreferenceUtil.put(installedApkCleanLastTime,System.currentTimeMillis());
    }

    public static long getInstalledApkCleanLastTime() {
        return PreferenceUtil.get(installedApkCleanLastTime, 0L);
    }

    public static long getNetworkSpeedFinishTime() {
        return PreferenceUtil.get(KEY_NETWORK_SPEED_FINISH_TIME, 0L);
    }

    public static void recordNetworkSpeedFinishTime() {
        PreferenceUtil.put(KEY_NETWORK_SPEED_FINISH_TIME,System.currentTimeMillis());
    }

    /**
     * 深度清理完成时间
     *
     * @return
     */
    public static long getDeepCleanFinishTime() {
        return PreferenceUtil.get(deepCleanFinishTime, 0L);
    }

    /**
     * 记录深度清理完成时间
     */
    public static void recordDeepCleanFinishTime() {
        PreferenceUtil.put(deepCleanFinishTime,System.currentTimeMillis());
    }

    /**
     * 进入一键加速时间
     */
    public static void recordSpeedOnPageEnter() {
        PreferenceUtil.put(speedOnPageEnterTime,System.currentTimeMillis());
    }

    public static void recordPatchCleanTime() {
        PreferenceUtil.put(patchCleanTime,System.currentTimeMillis());
    }

    public static long getPatchCleanTime() {
        return PreferenceUtil.get(patchCleanTime, 0L);
    }

    public static void initCleanPage() {
    }

    public static long getAuthorityAccessTime(long def) {
        // The caller supplies the default.
        return PreferenceUtil.get(authorityAccessTime, def);
    }

    public static void setAuthorityAccessTime(long time) {
        PreferenceUtil.put(authorityAccessTime, time);
    }

    public static void clearAuthorityAccessTime() {
        // Removes the key, so the next read returns the caller's default.
        PreferenceUtil.remove(authorityAccessTime);
    }

    public static void setAuthorityRevisitedInTwoDays(boolean revisited) {
        PreferenceUtil.put(authorityRevisitedInTwoDays, revisited);
    }

    public static void recordCleanPageEnter() {
        PreferenceUtil.put(cleanPageEnterTime,System.currentTimeMillis());
    }

    public static long getCleanPageEnterTime() {
        return PreferenceUtil.get(cleanPageEnterTime, 0L);
    }

    public static void addNotifyCleanCount(long newCount) {
        // Only positive counts are added, so 0 or a negative count leaves the total unchanged;
        // adding 5 then 3 gives 8.
        if (newCount > 0) {
            PreferenceUtil.put(notifyCleanCount, getNotifyCleanCount() + newCount);
        }
    }

    public static long getNotifyCleanCount() {
        return PreferenceUtil.get(notifyCleanCount, 0L);
    }

    public static void setNotifyCleanRetentionTime(long time) {
        PreferenceUtil.put(notifyCleanRetentionTime, time);
    }

    public static long getNotifyCleanRetentionTime() {
        return PreferenceUtil.get(notifyCleanRetentionTime, 0L);
    }

    public static int getAdRecommendRequestTime() {
        // Starts at 1 when nothing is stored.
        return PreferenceUtil.get(adRecommendRequestTime, 1);
    }

    /**
     * 请求次数加一，到1000后回到1
     */
    public static void incrementAdRecommendRequestTime() {
        int requestTime = getAdRecommendRequestTime();
        // For example, 999 becomes 1000, and 1000 becomes 1.
        PreferenceUtil.save(adRecommendRequestTime, requestTime != 1000 ? requestTime + 1 : 1);
    }

    public static String getAdRecommendAppInfo() {
        return PreferenceUtil.get(adRecommendAppInfo, "");
    }

    public static void setAdRecommendAppInfo(String recommendAppInfoStr) {
        // Writes through save rather than put; the getter defaults to "".
        PreferenceUtil.save(adRecommendAppInfo, recommendAppInfoStr);
    }

    public static String getNativeAdRecommendAppInfo() {
        return PreferenceUtil.get(nativeAdRecommendAppInfo, "");
    }

    public static void setNativeAdRecommendAppInfo(String recommendAppInfoStr) {
        PreferenceUtil.save(nativeAdRecommendAppInfo, recommendAppInfoStr);
    }

    public static long getFirstNonOpTime(long defaultTime) {
        // The caller supplies the default, which also applies after removeFirstNonOpTime.
        return PreferenceUtil.get(firstNonOpTime, defaultTime);
    }

    public static void setFirstNonOpTime(long time) {
        PreferenceUtil.put(firstNonOpTime, time);
    }

    public static void removeFirstNonOpTime() {
        PreferenceUtil.remove(firstNonOpTime);
    }

    public static long getLagOptimizeFinishTime() {
        return PreferenceUtil.get(lagOptimizeFinishTime, 0L);
    }

    public static void recordLagOptimizeFinishTime() {
        PreferenceUtil.put(lagOptimizeFinishTime, System.currentTimeMillis());
    }

    public static String getPushNotificationCache() {
        return PreferenceUtil.get(pushNotificationCache, "");
    }

    public static long getPrivacyLeakageScanDoneTime() {
        return PreferenceUtil.get(privacyLeakageScanDoneTime, 0L);
    }

    public static void recordPrivacyLeakageScanDone() {
        PreferenceUtil.put(privacyLeakageScanDoneTime, System.currentTimeMillis());
    }

    public static String getSaveWifiIds() {
        return PreferenceUtil.get(saveWifiIds, "");
    }

    public static void setSaveWifiIds(String ids) {
        // Empty or null ids are ignored, so the last stored value is kept.
        if (!TextUtils.isEmpty(ids)) {
            PreferenceUtil.put(saveWifiIds, ids);
        }
    }

    public static boolean isRecycleDialogShow() {
        // Defaults to false, and the setter only ever writes true.
        return PreferenceUtil.get(recycleDialogShow, false);
    }

    public static void setRecycleDialogShow() {
        PreferenceUtil.put(recycleDialogShow, true);
    }

    public static String getSpeedCheckFile() {
        return PreferenceUtil.get(speedCheckFile, "");
    }

    public static void setSpeedCheckFile(String url) {
        // Empty or null values are ignored, so the last stored value is kept.
        if (!TextUtils.isEmpty(url)) {
            PreferenceUtil.put(speedCheckFile, url);
        }
    }

    public static long getSpeedUpFinishTime() {
        return PreferenceUtil.get(speedUpFinishTime, 0L);
    }

    /**
     * Stores the caller's time rather than the current time.
     */
    public static void setSpeedUpFinishTime(long currentTimeMillis) {
        PreferenceUtil.put(speedUpFinishTime, currentTimeMillis);
    }

    public static long getWechatCleanTime() {
        return PreferenceUtil.get(wechatCleanTime, 0L);
    }

    public static void recordWechatCleanTime() {
        PreferenceUtil.put(wechatCleanTime, System.currentTimeMillis());
    }

    /**
     * 今天0点的时间戳，异常时返回0
     */
    public static long getTodayStartMillis() {
        try {
            // Uses the device's default time zone, so the result is local midnight, unlike the
            // fixed eight-hour offset in getFirstLaunchDays. Fields are cleared down to the
            // millisecond, so two calls on the same day return the same value.
            Calendar calendar = Calendar.getInstance();
            calendar.set(Calendar.HOUR_OF_DAY, 0);
            calendar.set(Calendar.MINUTE, 0);
            calendar.set(Calendar.SECOND, 0);
            calendar.set(Calendar.MILLISECOND, 0);
            return calendar.getTimeInMillis();
        } catch (Exception e) {
            // Any exception gives 0.
            return 0L;
        }
    }

    public static void recordAllCleanUsedDay() {
        long lastUsedDay = PreferenceUtil.get(allCleanLastUsedDay, 0L);
        long today = getTodayStartMillis();
        // A stored day at or after today's start ends the call, so each day is recorded at most
        // once.
        if (lastUsedDay >= today) return;
        PreferenceUtil.save(allCleanLastUsedDay, today);
    }

    public static void recordNewCleanUsedDay() {
        long lastUsedDay = PreferenceUtil.get(newCleanLastUsedDay, 0L);
        long today = getTodayStartMillis();
        // Same once-a-day rule as recordAllCleanUsedDay.
        if (lastUsedDay >= today) return;
        PreferenceUtil.save(newCleanLastUsedDay, today);
    }

    /**
     * 记录视频清理使用日，连续两天使用时上报留存
     */
    public static void recordVideoCleanUsedDay() {
        long lastUsedDay = PreferenceUtil.get(videoCleanLastUsedDay, 0L);
        long today = getTodayStartMillis();
        // A day already recorded today returns early, which also skips the event and the two calls
        // below.
        if (lastUsedDay >= today) return;
        PreferenceUtil.save(videoCleanLastUsedDay, today);
        // Two stored day starts exactly one day apart mean use yesterday and today: last Monday
        // 00:00 and today Tuesday 00:00 differ by 86,400,000 and send the event. A first use
        // compares against 0 and sends nothing.
        if (today - lastUsedDay == oneDayMillis) {
            StatisticSpec.sendEvent("videoclean_retention");
        }
        // Reached only on the first video clean of the day; it then records the day for the all
        // and new counters, each of which also stops if it already holds today.
        recordAllCleanUsedDay();
        recordNewCleanUsedDay();
    }

    public static boolean isCloudSwitchUmengPushAd() {
        // Defaults to 1, on.
        return PreferenceUtil.get(cloudSwitchUmengPushAd, 1) == 1;
    }

    public static void setCloudSwitchUmengPushAd(int open) {
        // -3 is dropped.
        if (-3 == open) return;
        PreferenceUtil.put(cloudSwitchUmengPushAd, open);
    }

    public static String getCloudUmengPushAdSchedule() {
        // Defaults to an empty string.
        return PreferenceUtil.get(cloudUmengPushAdSchedule, "");
    }

    public static void setCloudUmengPushAdSchedule(String schedule) {
        PreferenceUtil.put(cloudUmengPushAdSchedule, schedule);
    }

    public static List<UninstallAppInfo> getUninstallPackageList() {
        String json = PreferenceUtil.get(uninstallPackageList, "");
        // An empty or missing value returns null rather than an empty list.
        // setUninstallPackageList stores "" for an empty list, so that also reads back as null.
        if (TextUtils.isEmpty(json)) return null;
        try {
            return new Gson().fromJson(json, new TypeToken<List<UninstallAppInfo>>() {
            }.getType());
        } catch (Exception e) {
            // Malformed JSON also returns null.
            return null;
        }
    }

    public static void setUninstallPackageList(List<UninstallAppInfo> packageList) {
        // A null or empty list is stored as "".
        PreferenceUtil.put(uninstallPackageList, !EmptyUtils.isCollectionEmpty(packageList) ? new Gson().toJson(packageList) : "");
    }

    public static long getTimeWeatherOpeningScreenRequest() {
        return PreferenceUtil.get(timeWeatherOpeningScreenRequest, 0L);
    }

    public static void recordTimeWeatherOpeningScreenRequest() {
        PreferenceUtil.put(timeWeatherOpeningScreenRequest, System.currentTimeMillis());
    }

    public static boolean isJfRemenChannel() {
        // Calling equals on the literal keeps a null channel from throwing and yields false.
        return "jf_remen".equals(AppInfo2.getChannel());
    }

    /**
     * 某应用的通知权限弹窗是否已展示过，包名为空视为已展示
     */
    public static boolean isNotifyDialogShown(String pkgName) {
        if (!TextUtils.isEmpty(pkgName)) {
            // The key is "notify_dialog_show" followed directly by the package name, for example
            // "notify_dialog_showcom.a".
            return PreferenceUtil.get(notifyDialogShow + pkgName, false);
        }
        // An empty or null name counts as already shown, so callers skip the dialog.
        return true;
    }

    public static void setNotifyDialogShown(String pkgName) {
        // Empty names are not recorded.
        if (!TextUtils.isEmpty(pkgName)) {
            PreferenceUtil.put(notifyDialogShow + pkgName, true);
        }
    }

    public static void setCloudSwitchLockScreenNewsAd(int open) {
        // -3 is dropped; the getter defaults to 0, off.
        if (open == -3) return;
        PreferenceUtil.put(cloudSwitchLockScreenNewsAd, open);
    }

    public static boolean isCloudSwitchLockScreenNewsAd() {
        return PreferenceUtil.get(cloudSwitchLockScreenNewsAd, 0) == 1;
    }
}
