/*
 * Decides when to launch NavigationActivity, the splash ad page, in a new task. It has two
 * throttled paths: the app returning from the background ("hot"), and a non-exempt activity
 * resuming after a pause ("screen"). Callers first record a timestamp with markBackgroundTime or
 * markPauseTime. They later call checkBackgroundNavigation or checkActivityNavigation, which
 * compare the elapsed time with wait and interval values from CleanConfig and then consume the
 * mark. The static adShowing flag is set by every launch and blocks both paths until
 * setAdShowing(false) is called.
 */
package com.zenretec.ui.navigation;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.galdetix.epermission.PermissionActivity;
import com.zenretec.os.ActivityTracker;
import com.zenretec.os.daemon.push.getui.GtPushAssistActivity;
import com.zenretec.os.daemon.push.jpush.JPushAssistActivity;
import com.zenretec.ui.dumpclean.ClearInstalledActivity;
import com.zenretec.ui.dumpclean.ClearUnInstallDialog;
import com.zenretec.ui.dumpclean.pic.external.ExternalPicScanGuideActivity;
import com.zenretec.ui.home.AutoBusinessBannerActivity;
import com.zenretec.ui.home.AutoCleanActivity;
import com.zenretec.ui.home.AutoCleanBannerActivity;
import com.zenretec.ui.home.AutoCleanGuideActivity;
import com.zenretec.ui.home.protect.ProtectionActivity;
import com.zenretec.ui.notifyclean.NotificationGuideActivity;
import com.zenretec.ui.power.charging.ChargingProtectionActivity;
import com.zenretec.ui.recyclebin.AlbumDelNotification;
import com.zenretec.ui.settings.view.AuthorityTipDialog;
import com.zenretec.ui.shortcut.icon.ui.DesktopBoostActivity;
import com.zenretec.ui.usage.AppUsageActivity;
import com.zenretec.ui.weather.WeatherPushNoticeActivity;
import com.zenretec.ui.wifi.safe.WifiMonitorActivity;
import com.zenretec.util.notificationmanage.residentnotification.view.AccelerateActivity;
import com.zenretec.util.CleanConfig;

public class NavigationAdController {
    /**
     * While true, both check methods skip launching; startNavigation sets it, and only
     * setAdShowing changes it back.
     */
    private static boolean adShowing = false;
    /**
     * Wall-clock milliseconds of the last markPauseTime; 0 means no pending mark, and
     * checkActivityNavigation resets it to 0 after a check.
     */
    private static long lastPauseTime;
    /**
     * Wall-clock milliseconds of the last markBackgroundTime; 0 means no pending mark, and
     * checkBackgroundNavigation resets it to 0 on every call.
     */
    private static long lastBackgroundTime;

    public static void startNavigation() {
        // The context comes from ActivityTracker rather than from an Activity, so
        // FLAG_ACTIVITY_NEW_TASK is needed; Android refuses startActivity from a non-Activity
        // context without it.
        Intent intent = new Intent(ActivityTracker.getContext(), NavigationActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("navigation_key", 7);
        ActivityTracker.getContext().startActivity(intent);
        // The flag is raised at once, so a second check made before the ad page finishes cannot
        // launch another page.
        setAdShowing(true);
    }

    /**
     * Returns true for any listed type, or for an InterceptLauncher whose interceptLauncherAd()
     * returns true; otherwise it falls back to the lock-screen class-name check, which returns
     * false for null.
     */
    public static boolean isExemptActivity(Activity activity) {
        // 以下页面不弹出开屏广告
        if (activity instanceof NavigationActivity
                || activity instanceof AccelerateActivity
                || activity instanceof ClearUnInstallDialog
                || activity instanceof NotificationGuideActivity
                || activity instanceof ProtectionActivity
                || activity instanceof ChargingProtectionActivity
                || activity instanceof ClearInstalledActivity
                || activity instanceof AutoCleanActivity
                || activity instanceof AutoCleanBannerActivity
                || activity instanceof AutoCleanGuideActivity
                || activity instanceof AutoBusinessBannerActivity
                || activity instanceof WifiMonitorActivity
                || activity instanceof AlbumDelNotification
                || activity instanceof AuthorityTipDialog
                || activity instanceof DesktopBoostActivity
                || activity instanceof AppUsageActivity
                || activity instanceof JPushAssistActivity
                || activity instanceof GtPushAssistActivity
                || activity instanceof ExternalPicScanGuideActivity
                || activity instanceof WeatherPushNoticeActivity
                || activity instanceof InterceptLauncher && ((InterceptLauncher) activity).interceptLauncherAd()) {
            // In the InterceptLauncher case, && binds tighter than ||, so only that one term
            // depends on the method result.
            return true;
        }
        return isLockScreenActivity(activity);
    }

    /**
     * 是否为锁屏广告页或以下列出的页面
     */
    public static boolean shouldBlockActivity(Activity activity) {
        // Lock-screen ad pages are matched by class name first, because they are not types this
        // class can test with instanceof.
        if (isLockScreenActivity(activity)) {
            return true;
        }
        // By De Morgan's law, the negated chain of negated instanceof tests equals an OR, so this
        // is true when the activity is any listed type. The list differs from isExemptActivity: it
        // adds PermissionActivity, and it lacks AccelerateActivity, ProtectionActivity,
        // AlbumDelNotification and InterceptLauncher.
        return !(!(activity instanceof NavigationActivity)
                && !(activity instanceof PermissionActivity) //授权中心
                && !(activity instanceof AutoCleanActivity)
                && !(activity instanceof AutoCleanBannerActivity)
                && !(activity instanceof ChargingProtectionActivity)
                && !(activity instanceof ClearInstalledActivity)
                && !(activity instanceof WifiMonitorActivity)
                && !(activity instanceof AutoCleanGuideActivity)
                && !(activity instanceof AutoBusinessBannerActivity)
                && !(activity instanceof AuthorityTipDialog)
                && !(activity instanceof ClearUnInstallDialog)
                && !(activity instanceof DesktopBoostActivity)
                && !(activity instanceof AppUsageActivity)
                && !(activity instanceof ExternalPicScanGuideActivity)
                && !(activity instanceof WeatherPushNoticeActivity)
                && !(activity instanceof JPushAssistActivity)
                && !(activity instanceof GtPushAssistActivity)
                && !(activity instanceof NotificationGuideActivity));
    }

    /**
     * 判断是否为手机锁屏广告类型
     */
    public static boolean isLockScreenActivity(Activity activity) {
        if (activity == null) {
            return false;
        }
        // getLocalClassName gives the name relative to the app package, and it is compared by
        // exact string equality with the fully qualified names below.
        String className = activity.getLocalClassName();
        // The array is rebuilt on each call; order does not matter, since any match returns true.
        String[] lockScreenAdLabels = new String[]{
                "com.zalbevan.shell.activity.holder.CloudTranslucentFragmentActivity",
                "com.zalbevan.shell.activity.holder.CloudLockScreenHomeActivity",
                "com.zalbevan.adware.core.splash.activity.SplashLockScreenActivity",
                "com.zalbevan.adware.core.lockscreen.activity.LockScreenHomeCompatActivity"
        };
        // TextUtils.equals is null-safe, so a null class name simply matches nothing.
        for (String lockScreenAdLabel : lockScreenAdLabels) {
            if (TextUtils.equals(className, lockScreenAdLabel)) {
                return true;
            }
        }
        return false;
    }

    public static void setAdShowing(boolean show) {
        adShowing = show;
    }

    /**
     * 检查后台返回前台的开屏广告
     */
    public static void checkBackgroundNavigation() {
        // All three values are in milliseconds; the wait and interval come from the "hot" SDK
        // settings.
        long currentTime = System.currentTimeMillis();
        long backgroundWaitTime = CleanConfig.getSdkHotWaitTime();
        long backgroundIntervalTime = CleanConfig.getSdkHotIntervalTime();

        // All four conditions must hold; a zero or negative wait or interval in CleanConfig
        // disables this path entirely.
        if (!adShowing
                && lastBackgroundTime > 0 && backgroundWaitTime > 0 && backgroundIntervalTime > 0) {
            long backgroundDuration = currentTime - lastBackgroundTime;
            long sinceLastBgAd = currentTime - CleanConfig.getLastHotAdTime();
            // Example: backgrounded at 10,000, now 40,000, wait 30,000, interval 60,000, last hot
            // ad at 0 gives a duration of 30,000 and a gap of 40,000 since the last ad, so the ad
            // launches.
            if (backgroundDuration >= backgroundWaitTime && sinceLastBgAd >= backgroundIntervalTime) {
                startNavigation();
                // The launch time is stored so that the next hot ad needs another full interval.
                CleanConfig.setLastHotAdTime(currentTime);
            }
        }
        // The mark is cleared whatever the outcome, so each background mark is checked at most
        // once; a call without a fresh mark does nothing.
        lastBackgroundTime = 0;
    }

    /**
     * 检查Activity的开屏广告
     */
    public static void checkActivityNavigation(Activity activity) {
        if (activity == null) {
            // A null activity returns before lastPauseTime is reset, so the pending mark survives.
            return;
        }

        // 排除不显示广告的 Activity
        if (isExemptActivity(activity)) {
            // Exempt activities also return before the reset, so the pause mark is kept until a
            // non-exempt activity resumes and checks it.
            return;
        }

        long currentTime = System.currentTimeMillis();
        // The variable names are reused from the background path, but these values are the
        // "screen" SDK settings, with their own last-ad timestamp.
        long backgroundWaitTime = CleanConfig.getSdkScreenWaitTime();
        long backgroundIntervalTime = CleanConfig.getSdkScreenIntervalTime();

        // As in the hot path, a non-positive wait or interval turns this check off.
        if (!adShowing && lastPauseTime > 0
                && backgroundWaitTime > 0 && backgroundIntervalTime > 0) {
            long backgroundDuration = currentTime - lastPauseTime;
            long sinceLastHotAd = currentTime - CleanConfig.getLastScreenAdTime();
            // Example: paused at 5,000, resumed at 20,000, wait 10,000 gives a duration of 15,000;
            // with the last screen ad 100,000 ago and an interval of 60,000, the ad launches.
            if (backgroundDuration >= backgroundWaitTime && sinceLastHotAd >= backgroundIntervalTime) {
                startNavigation();
                CleanConfig.setLastScreenAdTime(currentTime);
            }
        }
        // Reached only for non-null, non-exempt activities, and it consumes the mark whether or
        // not an ad was launched.
        lastPauseTime = 0;
    }

    public static void markPauseTime() {
        // Pairs with checkActivityNavigation: the gap between this mark and the next qualifying
        // resume is measured against the screen wait time.
        lastPauseTime = System.currentTimeMillis();
    }

    public static void markBackgroundTime() {
        // Pairs with checkBackgroundNavigation: the time spent in the background is measured from
        // this mark.
        lastBackgroundTime = System.currentTimeMillis();
    }
}
