/*
 * Central entry point for the upgrade flow, kept entirely in static state. init stores the config,
 * prepares helper libraries and registers an activity lifecycle listener, and it must run before
 * any check, because checkUpdate reports error 603 while the config is null. The listener keeps a
 * weak reference to the resumed activity and a count of started activities, which isAppInfront
 * reads. Checks go through checkUpdate, either directly or after a Timer delay; automatic checks
 * are throttled by lastCheckTime, and the real work is handed to a new UpdateEngine.
 */
package com.jaltetor.upgradecore.manager;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.galdetix.env.EnvSwitcher;
import com.app.core.InstalledApkUpdater;
import com.app.core.UpgradeStatistics;
import com.app.core.VersionTimeUtils;
import com.jaltetor.commonlib.http.HttpManager;
import com.jaltetor.commonlib.interfacz.ICheckUpdateCallback;
import com.jaltetor.commonlib.interfacz.IUpgradeCallback;
import com.jaltetor.commonlib.interfacz.IUpgradeDialogClickCallback;
import com.jaltetor.commonlib.utils.CommonUtil;
import com.jaltetor.commonlib.utils.LogUtils;
import com.jaltetor.upgradecore.config.UpgradeConfig;
import com.jaltetor.upgradecore.engine.UpdateEngine;
import com.jaltetor.upgradecore.engine.UpgradeCallbackDispatcher;
import com.jaltetor.upgradecore.engine.UpgradeDialogClickDispatcher;
import com.jaltetor.upgradecore.engine.ApkMerger;
import com.jaltetor.upgradecore.ui.DialogAppInstallForUpdateActivity;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.Timer;
import java.util.TimerTask;

public final class UpgradeManager {
    public static final String ENV_NAME = "升级sdk";
    public static final String ENV_PROJECT_NAME = "upgrade";
    public static final String ENV_ONLINE = "online";

    /**
     * Null until init runs; checkUpdate and the analytics check both test for null before using
     * it.
     */
    private static UpgradeConfig upgradeConfig;
    //上次检查更新的时间戳
    private static long lastCheckTime = 0;

    //延迟请求更新的timer
    private static Timer checkTimer;

    //静默下载开关
    private static boolean staticDownloadSwitch = true;

    //是否上报友盟
    private static boolean reportToUmeng = false;
    //升级弹窗开关
    private static boolean upgradeDialogShowSwitch = true;

    //静默更新开关，默认打开
    private static boolean staticDownLoadUpgradeDialogShowSwitch = true;


    //判断app最前端或者最后端
    private static WeakReference<Activity> topActivityRef;
    /**
     * True while at least one activity is between onActivityStarted and onActivityStopped;
     * isAppInfront uses it only when no resumed activity is referenced.
     */
    private static boolean appInForeground = false;

    private static Application.ActivityLifecycleCallbacks activityLifecycleCallbacks = new Application.ActivityLifecycleCallbacks() {

        // Started minus stopped activities. For example, two starts and one stop give 1, so
        // appInForeground stays true, and only a return to 0 clears it.
        private int startedActivityCount = 0;

        @Override
        public void onActivityCreated(Activity activity, Bundle bundle) {
        }

        @Override
        public void onActivityStarted(Activity activity) {
            appInForeground = true;
            startedActivityCount++;
        }

        @Override
        public void onActivityResumed(Activity activity) {
            if (activity != null) {
                topActivityRef = new WeakReference<Activity>(activity);
            }
        }

        @Override
        public void onActivityPaused(Activity activity) {
            // Clears the reference only when the pausing activity is the one held, so a late pause
            // of an older activity does not drop a newer resumed one.
            if (activity != null && topActivityRef != null && topActivityRef.get() == activity) {
                topActivityRef = null;
                LogUtils.d("UpgradeManager", "topActivity stop, topActivity=null");
            }
        }

        @Override
        public void onActivityStopped(Activity activity) {
            startedActivityCount--;
            appInForeground = startedActivityCount != 0;

        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
            if (activity != null && topActivityRef != null && topActivityRef.get() == activity) {
                topActivityRef = null;
                LogUtils.d("UpgradeManager", "topActivity Destroyed, topActivity=null");
            }
        }
    };

    public static UpgradeConfig getUpgradeConfig() {
        return upgradeConfig;
    }

    /**
     * Reporting is on only when the config enables it and the analytics class can be loaded by
     * reflection; otherwise, including a null config, it is off.
     */
    private static void checkUmengAvailability() {
        if (upgradeConfig == null || !upgradeConfig.isuMengStatisticsSwitch()) {
            reportToUmeng = false;
            return;
        }

        try {
            Class.forName("com.umeng.analytics.MobclickAgent");
            reportToUmeng = true;

        } catch (ClassNotFoundException ex) {
            reportToUmeng = false;
        }
    }

    /**
     * 初始化
     *
     * @param application   应用上下文 context
     * @param upgradeConfig 升级配置
     */
    public static void init(final Application application, Boolean isTest, UpgradeConfig upgradeConfig) {
        // Everything runs in one try block catching Throwable, so a failure in any step silently
        // skips the steps after it; the config is assigned before checkUmengAvailability because
        // that method reads it.
        try {
            CommonUtil.init(application, isTest, "UpgradeLog", "UpgradeSp");
            HttpManager.init(application);
            UpgradeManager.upgradeConfig = upgradeConfig;
            application.registerActivityLifecycleCallbacks(activityLifecycleCallbacks);
            InstalledApkUpdater.checkInstalledApkChange();
            // Resetting to 0 lets the first automatic check after init pass the interval test.
            lastCheckTime = 0;
            VersionTimeUtils.recordFirstStartTime();
            //检查是否可以上报友盟
            checkUmengAvailability();
            EnvSwitcher.init(application);
            //注册默认环境
            EnvSwitcher.register(ENV_NAME, ENV_PROJECT_NAME);
        } catch (Throwable e) {
            e.printStackTrace();

        }

    }


    public static void setStaticDownloadSwitch(boolean isCanDownload) {
        staticDownloadSwitch = isCanDownload;
    }

    /**
     * 检查更新调用
     *
     * @param context      应用上下文 context
     * @param isManualByUser 是否手动检查更新
     */
    public static void checkUpdate(Context context, boolean isManualByUser) {
        checkUpdate(context, isManualByUser, null, null);
    }

    public static void checkUpdate(Context context, boolean isManualByUser, IUpgradeCallback upgradeCallback, IUpgradeDialogClickCallback dialogClickCallback) {

        // The callbacks go to the dispatchers before any dispatch call below, including the 603
        // error for a missing config.
        UpgradeCallbackDispatcher.setCallback(upgradeCallback);
        UpgradeDialogClickDispatcher.setCallback(dialogClickCallback);

        UpgradeConfig upgradeConfig = getUpgradeConfig();
        if (upgradeConfig == null) {
            LogUtils.d("UpgradeManager", "UpgradeConfig is null");
            UpgradeCallbackDispatcher.dispatchErrorUpgrade(603, "升级配置错误");
        } else {
            // Manual checks bypass the interval and leave lastCheckTime unchanged, so they do not
            // delay the next automatic check.
            if (isManualByUser) {
                LogUtils.d("UpgradeManager", "manual request");
                UpgradeCallbackDispatcher.dispatchStartUpgrade();
                new UpdateEngine().checkUpdate(context, true);
            } else {

                long t = System.currentTimeMillis();
                long intervalTime = UpgradeManager.getUpgradeConfig().getIntervalRequestTime();
                // With an interval of 3,600,000 ms, a check at T followed by one at T+1,000 is
                // skipped; the skip is reported as "lesstimeinterval" and still dispatched as
                // finished.
                if (t - lastCheckTime > intervalTime) {
                    LogUtils.d("UpgradeManager", "auto request");
                    UpgradeCallbackDispatcher.dispatchStartUpgrade();
                    lastCheckTime = t;
                    new UpdateEngine().checkUpdate(context, false);
                } else {
                    UpgradeStatistics.reportRequestFinish(isManualByUser, false, "lesstimeinterval");
                    LogUtils.d("UpgradeManager", "the interval has not arrived");
                    UpgradeCallbackDispatcher.dispatchFinishUpgrade();
                }
            }
        }
    }

    /**
     * 延迟ms毫秒后检查更新
     *
     * @param context       应用上下文 context
     * @param intervalMills 间隔毫秒
     */
    public static void checkUpdateDelay(final Context context, long intervalMills,
                                        final IUpgradeCallback iUpgradeCallback, final IUpgradeDialogClickCallback iUpgradeDialogClickCallback) {
        // A null context schedules nothing; only the application context is captured by the task,
        // so the timer does not hold an activity.
        if (context == null) return;
        final Context appContext = context.getApplicationContext();

        // Only the latest delayed check survives: any previous timer is cancelled before a new one
        // is stored.
        if (checkTimer != null) {
            checkTimer.cancel();
            checkTimer = null;
        }
        final Timer timer = new Timer();
        checkTimer = timer;
        checkTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                try {
                    // The delayed check goes through the manual path (true), so the interval
                    // throttle does not apply to it.
                    checkUpdate(appContext, true, iUpgradeCallback, iUpgradeDialogClickCallback);
                } finally {
                    // Cancelling in finally ends this timer's thread after its single run, even if
                    // the check throws.
                    timer.cancel();
                }
            }
        }, intervalMills);
        // Splits the delay for the log message, e.g. 125,000 ms gives 2 minutes and 125 % 60 = 5
        // seconds.
        long allMinute = intervalMills / (1000 * 60);
        long allSecond = intervalMills / 1000;
        long minute = allMinute;
        long second = allSecond % 60;
        LogUtils.d("UpgradeManager", "预计在" + minute + "分钟" + second + "秒后" + "检查更新");
    }

    /**
     * 延迟时间为maxRandomDelayMills的随机数，maxRandomDelayMills = 0,是立即执行检查更新
     *
     * @param context              应用上下文 context
     * @param maxRandomDelayMills  最大随机时间
     */
    public static long checkUpdateRandom(Context context, long maxRandomDelayMills,
                                         final IUpgradeCallback iUpgradeCallback, final IUpgradeDialogClickCallback iUpgradeDialogClickCallback) {
        // The delay is uniform in [0, max); a max of 0 or less gives 0, which schedules the check
        // to run at once. The chosen delay is returned to the caller.
        long delayMillis = 0;
        if (maxRandomDelayMills > 0) {
            delayMillis = (long) (maxRandomDelayMills * Math.random());
        }
        long allMinute = maxRandomDelayMills / (1000 * 60);
        LogUtils.d("UpgradeManager", allMinute + "分钟之内" + "检查更新");
        checkUpdateDelay(context, delayMillis, iUpgradeCallback, iUpgradeDialogClickCallback);
        return delayMillis;
    }

    /**
     * 在60分钟之内随机检查更新
     *
     * @param context       应用上下文 context
     * @param iUpgradeCallback callback
     */
    public static long checkUpdateRandom(Context context,
                                         final IUpgradeCallback iUpgradeCallback, final IUpgradeDialogClickCallback iUpgradeDialogClickCallback) {
        // 60 * 60000 ms is the one-hour upper bound.
        return checkUpdateRandom(context, 60 * 60000L, iUpgradeCallback, iUpgradeDialogClickCallback);
    }


    public static boolean isStaticDownloadSwitch() {
        return staticDownloadSwitch;
    }

    public static boolean isReportToUmeng() {
        return reportToUmeng;
    }

    /**
     * 设置升级弹窗的开关
     *
     * @param open true:打开     false：关闭
     */
    public static void setUpgradeDialogShowSwitch(boolean open) {
        upgradeDialogShowSwitch = open;
    }

    public static boolean issUpgradeDialogShowSwitch() {
        return upgradeDialogShowSwitch;
    }

    public static boolean isStaticDownLoadUpgradeDialogShowSwitch() {
        return staticDownLoadUpgradeDialogShowSwitch;
    }

    /**
     * 设置静默更新的开关
     *
     * @param open true:打开             false：关闭
     */
    public static void setStaticDownLoadUpgradeDialogShowSwitch(boolean open) {
        staticDownLoadUpgradeDialogShowSwitch = open;
    }

    /**
     * Returns the full class name of the held resumed activity, or an empty string when none is
     * held or it has been collected.
     */
    public static String getTopActivitySimpleName() {
        if (topActivityRef != null && topActivityRef.get() != null) {
            return topActivityRef.get().getClass().getName();
        }
        return "";
    }

    /**
     * 仅获取检查更新信息，不下载更新
     *
     * @param context   应用上下文 context
     */
    public static void onlyCheckUpdate(Context context, ICheckUpdateCallback iCheckUpdateCallback) {
        // Goes straight to the engine, without the config check, the callback dispatchers or the
        // interval throttle used by checkUpdate.
        new UpdateEngine().checkUpdateWithCallback(context, iCheckUpdateCallback);
    }

    /**
     * 判断app是否在最前端
     */
    public static boolean isAppInfront() {
        // A held activity decides the answer: the app counts as in front unless that activity is
        // the update dialog activity showing its update dialog. Once pause or destroy clears the
        // reference, the started-activity flag decides instead.
        if (topActivityRef != null) {
            Activity activity = topActivityRef.get();
            boolean isInterrupt = false;
            if (activity instanceof DialogAppInstallForUpdateActivity) {
                DialogAppInstallForUpdateActivity dialogActivity = (DialogAppInstallForUpdateActivity) activity;
                isInterrupt = dialogActivity.isSilentInstall();
            }
            return activity != null && !isInterrupt;
        } else {
            return UpgradeManager.appInForeground;
        }
    }


    public static File writeChannelToApk(File sourceApk, String channel) {
        // Returns null when the source file is null or missing, or the channel is null or empty;
        // otherwise the result comes from ApkMerger.
        if (sourceApk != null && sourceApk.exists() && !TextUtils.isEmpty(channel)) {
            return ApkMerger.writeFullPackageChannel(sourceApk, channel);
        } else return null;
    }
}
