/*
 * Walks the user through the seven permissions that real-time protection needs and keeps a view
 * showing which of them are granted. refreshLayouts reads the live system state into seven cached
 * flags, updates each row and the progress count, and reports a result for the last permission
 * screen opened. restartPermissionCheck starts a pass, and each later requestNextPermission call
 * opens at most one request screen, working through steps 0 to 6 in a fixed order. The pass ends
 * with a refresh and, if anything is still missing, a detain dialog. The static
 * isProtectionAvailable runs the same checks directly, with no presenter state.
 */
package com.zenretec.ui.home.protect;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;

import androidx.collection.ArrayMap;
import androidx.fragment.app.FragmentActivity;

import com.melrevik.libclean.utils.StorageAccessUtils;
import com.app.core.BatteryOptimizationUtils;
import com.zenretec.library.util.statistic.StatisticEvent;
import com.zenretec.library.util.statistic.StatisticSpec;
import com.zenretec.os.ActivityTracker;
import com.zenretec.os.CoreService;
import com.zenretec.targetsdk.ServiceStarter;
import com.zenretec.ui.home.Presenter;
import com.zenretec.ui.home.autostart.AutoStartAuthorizeActivity;
import com.zenretec.ui.settings.view.AuthorityTipDialog;
import com.zenretec.ui.settings.view.AuthorityTipSingleModeDialog;
import com.zenretec.util.AutoStartGuide;
import com.zenretec.util.ActivityUtils;
import com.zenretec.util.UsageStatsUtils;
import com.zenretec.util.CommonUtils;
import com.zenretec.util.notificationmanage.residentnotification.model.ModelFactory2;
import com.zenretec.util.PermissionHelper;
import com.zenretec.util.CleanConfig;
import com.zenretec.util.ActivityUtil;

import java.util.Map;

/**
 * 实时防护页面的presenter
 *
 */

public class RealtimeProtectPresenter implements Presenter {
    /**
     * The same count sizes checkedSteps and is the number of flags countRemaining adds up.
     */
    private static final int STEP_COUNT = 7;
    /**
     * Step order: 0 file access, 1 overlay, 2 notification listener, 3 push, 4 usage access, 5
     * battery, 6 auto-start. An entry becomes true once its step has been tried in the current
     * pass.
     */
    private boolean[] checkedSteps;
    private ProtectView protectView;
    private Activity activity;

    /**
     * Only five of the seven steps have a key, so push and auto-start results are never reported.
     * The order here decides which pending result reportGrantedStep sends first.
     */
    private final String[] permissionKeys = new String[]{
            "batteryOptimization",
            "NotificationListenerService",
            "suspension",
            "usageAccess",
            "fileManagement"
    };
    /**
     * True means that permission's request screen was opened and its result has not been reported
     * yet.
     */
    private final Map<String, Boolean> permissionStates = new ArrayMap<>();

    /**
     * These flags stay false until the first refreshLayouts call, and the request methods use them
     * to skip permissions already granted.
     */
    private boolean batteryGranted = false;
    private boolean pushGranted = false;
    private boolean notifyListenerGranted = false;
    private boolean autoStartGranted = false;
    private boolean fileAccessGranted = false;
    private boolean overlayGranted;
    private boolean usageAccessGranted;

    /**
     * While this is true, requestNextPermission only handles a pending auto-start launch. A
     * finished pass sets it back to true, and restartPermissionCheck clears it.
     */
    private boolean firstCheck = true;
    /**
     * Set when the auto-start settings are opened and used up by launchAutoStartIfPending.
     */
    private boolean autoStartPending;
    /**
     * Limits the "show" statistics in refreshLayouts to the first refresh.
     */
    private boolean firstShow;

    public RealtimeProtectPresenter(ProtectView view, Activity activity) {
        checkedSteps = new boolean[STEP_COUNT];
        this.protectView = view;
        firstCheck = true;
        this.activity = activity;
        firstShow = true;
        // Every key starts at false, so permissionStates.get never returns null for these five
        // keys.
        for (String key : permissionKeys) {
            if (!TextUtils.isEmpty(key)) { // Check if the key is not null or empty
                permissionStates.put(key, false);
            }
        }
    }

    /**
     * Counts the false flags. For example, with only battery and overlay granted, 7 - 2 = 5. It
     * uses the values from the last refresh.
     */
    private int countRemaining() {
        boolean[] states = new boolean[]{
            batteryGranted,
            pushGranted,
            notifyListenerGranted,
            autoStartGranted,
            fileAccessGranted,
            overlayGranted,
            usageAccessGranted
        };
        int remaining = STEP_COUNT;
        for (boolean state : states) {
            if (state) {
                remaining--;
            }
        }
        return remaining;
    }

    /**
     * 实时防护所需的各项权限均已满足时返回 true
     */
    public static boolean isProtectionAvailable() {
        // Checks stop at the first missing permission. File access only counts from API 30, and
        // battery only from API 23 when the config does not already ignore it.
        if (Build.VERSION.SDK_INT >= 30 && !StorageAccessUtils.hasAndroidDataPermission()) {
            return false;
        }
        if (Build.VERSION.SDK_INT >= 23 && !CleanConfig.isIgnoreBatteryOptimizations() && !BatteryOptimizationUtils.isIgnoringBatteryOptimizations()) {
            return false;
        }
        // Push counts as granted only when system notifications are enabled and the app's settings
        // switch is on, the same test refreshLayouts uses.
        if (!ActivityUtil.areNotificationsEnabled(ActivityTracker.getContext()) || !ModelFactory2.createSettingsModel().getSettingsSwitchStatus()) {
            return false;
        }
        if (!CommonUtils.isNotificationListenerEnabled()) {
            return false;
        }
        if (!AutoStartGuide.isAutoStartGranted()) {
            return false;
        }
        if (!PermissionHelper.canDrawOverlays(ActivityTracker.getContext())) {
            return false;
        }
        return Build.VERSION.SDK_INT < 21 || !UsageStatsUtils.needsUsageAccessPermission();
    }


    @Override
    public void onResume() {

    }

    @Override
    public void onPause() {

    }

    @Override
    public void onDestroy() {
        // Clearing both references makes isDestroyed true, and most methods then return early.
        if (activity != null) {
            activity = null;
        }
        if (protectView != null){
            protectView = null;
        }
    }

    public boolean isDestroyed() {
        return activity == null || protectView == null;
    }

    /**
     * 上报已弹出申请框的权限的授权结果（成功/失败），每次只上报一项
     */
    private void reportGrantedStep() {
        // Only the first key still marked true is cleared and reported, and then the method
        // returns. If both suspension and usageAccess are pending, this call reports suspension
        // and a later one reports usageAccess.
        StatisticEvent.Builder builder = new StatisticEvent.Builder()
                .setType("realtimeProtect")
                .setPageName("scanFinish");
        for (String key : permissionKeys) {
            if (!TextUtils.isEmpty(key)) { // Check if the key is not null or empty
                Boolean processed = permissionStates.get(key);
                if (processed != null && processed) {
                    permissionStates.put(key, false);
                    builder.setPosition(key);
                    Boolean granted = null;
                    switch (key) {
                        case "batteryOptimization":
                            // The flags were just refreshed by refreshLayouts, so the result shows
                            // whether the user granted the permission on the screen that was
                            // opened.
                            granted = batteryGranted;
                            break;
                        case "NotificationListenerService":
                            granted = notifyListenerGranted;
                            break;
                        case "suspension":
                            granted = overlayGranted;
                            break;
                        case "usageAccess":
                            granted = usageAccessGranted;
                            break;
                        case "fileManagement":
                            granted = fileAccessGranted;
                            break;
                        default:
                            break;
                    }

                    // granted stays null only for a key outside the five cases. Such a key is
                    // cleared but nothing is sent.
                    if (granted != null) {
                        if (granted) {
                            builder.setActionId("success");
                        } else {
                            builder.setActionId("fail");
                        }
                        StatisticSpec.sendNewEvent(builder.build());
                    }
                    return;
                }
            }
        }

    }

    /**
     * 检测并弹出下一次申请框
     *
     */
    public boolean requestNextPermission() {
        if (activity == null || protectView == null) {
            return false;
        }
        // 首次不逐项申请权限，只处理待启动的自启动引导
        if (firstCheck) {
            launchAutoStartIfPending();
            return false;
        }
        // 每一步只检查一次，弹出申请框后返回，等待下次回调继续后续步骤
        if (!checkedSteps[0]) {
            // The step is marked before its request, so if no screen opens the same call moves on
            // to the next step, and a screen that did open is not requested again in this pass.
            // The skip uses the flag from the last refresh.
            checkedSteps[0] = true;
            if (!fileAccessGranted && requestFileManagement()) {
                protectView.startRequestFileAccessPermission();
                return false;
            }
        }

        if (!checkedSteps[1]) {
            checkedSteps[1] = true;
            if (!overlayGranted && requestSuspension()) {
                protectView.startRequestOverlaysPermission();
                return false;
            }
        }
        if (!checkedSteps[2]) {
            checkedSteps[2] = true;
            if (!notifyListenerGranted && requestNotificationListener()) {
                protectView.startRequestNotifyMPermission();
                return false;
            }
        }
        if (!checkedSteps[3]) {
            checkedSteps[3] = true;
            if (!pushGranted && requestPushPermission()) {
                protectView.startRequestNotifyPPermission();
                return false;
            }
        }
        if (!checkedSteps[4]) {
            checkedSteps[4] = true;
            if (!usageAccessGranted && requestUsageAccess()) {
                protectView.startRequestUsageAccessPermission();
                return false;
            }
        }
        if (!checkedSteps[5]) {
            checkedSteps[5] = true;
            // Unlike the other steps, neither battery nor auto-start tells the view that a request
            // has started.
            if (!batteryGranted && requestBatteryOptimization()) {
                return false;
            }
        }
        if (!checkedSteps[6]) {
            checkedSteps[6] = true;
            if (!autoStartGranted && requestAutoStart()) {
                return false;
            }
        } else {
            // Once the auto-start settings have been opened, the next call starts
            // AutoStartAuthorizeActivity and returns false. Only the call after that reaches the
            // end of the pass.
            if (launchAutoStartIfPending()) {
                return false;
            }
        }

        // The flags are refreshed before the completeness check so that it sees grants made on the
        // last screen.
        refreshLayouts();
        // 未全部授权时调起挽留弹框
        if (!isProtectionComplete()) {
            protectView.showDetainDialog();
        }
        // 恢复为首次检查状态
        firstCheck = true;
        // 设置完成
        return true;
    }
    public void restartPermissionCheck() {
        // 重置标志数组
        for (int i = 0; i < STEP_COUNT; i++) {
            checkedSteps[i] = false;
        }
        // 设置为非首次
        firstCheck = false;
        // 再次执行权限检查流程
        requestNextPermission();
    }

    /**
     * 请求自启动修复权限
     *
     * @return 申请框弹起来后返回 true，申请框未弹起来返回 false
     */
    public boolean requestAutoStart() {
        if (activity == null) {
            return false;
        }

        if (autoStartGranted) {
            return false;
        }

        // Returns true as soon as the settings page is asked to open, because there is no result
        // to check. autoStartPending makes the next step call launch the authorize activity.
        AutoStartGuide.openAutoStartSettings(activity);
        AuthorityTipSingleModeDialog.showAutoStartTip();

        autoStartPending = true;
        return true;
    }



    /**
     * 请求文件管理权限
     *
     * @return 申请框弹起来后返回 true，申请框未弹起来返回 false
     */
    public boolean requestFileManagement() {
        if (activity == null) {
            return false;
        }

        if (fileAccessGranted) {
            return false;
        }

        // refreshLayouts forces fileAccessGranted to true below API 30, so after a refresh this
        // request is only reached on API 30 and above.
        if (Build.VERSION.SDK_INT >= 26) {
            StorageAccessUtils.requestAndroidDataAccess(activity);
            permissionStates.put(PERMISSION_FILE_MANAGEMENT, true);
            return true;
        } else {
            return false;
        }
    }

    /**
     * 请求关闭电池优化权限
     *
     * @return 申请框弹起来后返回 true，申请框未弹起来返回 false
     */
    public boolean requestBatteryOptimization() {
        // This method does not need the activity. It is marked pending only when the utility
        // reports that the request went out.
        if (batteryGranted) {
            return false;
        }

        if (CleanConfig.isIgnoreBatteryOptimizations()) {
            return false;
        }

        if (Build.VERSION.SDK_INT >= 23) {
            boolean requestFlag  = BatteryOptimizationUtils.requestIgnoreBatteryOptimizations();
            if (requestFlag) { // 请求成功时视为申请框已弹起
                permissionStates.put(PERMISSION_BATTERY_OPTIMIZATION, true);
            }
            return requestFlag;
        } else {
            return false;
        }
    }

    /**
     * 请求打开消息推送权限
     *
     * @return 申请框弹起来后返回 true，申请框未弹起来返回 false
     */
    public boolean requestPushPermission() {
        if (activity == null) {
            return false;
        }

        if (pushGranted) {
            return false;
        }

        // 如果快速设置开关是关闭的，先打开快速设置开关，然后再申请系统通知权限
        if (!ModelFactory2.createSettingsModel().getSettingsSwitchStatus()) {
            // The switch is turned on and saved even when the method then returns false without
            // opening notification settings.
            ModelFactory2.createSettingsModel().setSettingsSwitchStatus(true);
            if (!CleanConfig.isNotifySupportNoClear()) {
                return false;
            }
            // Action type 2 is sent to CoreService through startService, which also requires
            // isNotifySupportNoClear.
            startService("action_type", 2);
        }

        if (!ActivityUtil.areNotificationsEnabled(ActivityTracker.getContext())) {// 系统通知未授权，调用申请界面
            // Returns true only when the system notification settings actually opened. Push has no
            // permissionStates entry, so its result is never reported.
            if (!ActivityUtil.openNotificationSettings(activity)) { // 跳转到系统通知设置界面
                return false;
            }
            AuthorityTipDialog.showNotificationTip();
            return true;
        } else {
            return false;
        }
    }

    /**
     * 请求开启悬浮窗权限
     *
     * @return 申请框弹起来后返回 true，申请框未弹起来返回 false
     */
    public boolean requestSuspension() {
        if (activity == null) {
            return false;
        }

        if (overlayGranted) {
            return false;
        }

        // Always returns true here, and the overlay result is reported after the next refresh.
        PermissionHelper.requestOverlayPermission(activity);
        permissionStates.put(PERMISSION_SUSPENSION, true);
        return true;
    }


    /**
     * 请求打开应用使用情况权限
     *
     * @return 申请框弹起来后返回 true，申请框未弹起来返回 false
     */
    public boolean requestUsageAccess() {
        // The instanceof test also rejects a null activity, because the for-result request needs a
        // FragmentActivity.
        if (!(activity instanceof FragmentActivity)) {
            return false;
        }

        if (usageAccessGranted) {
            return false;
        }

        UsageStatsUtils.requestUsageAccessForResult((FragmentActivity) activity);
        permissionStates.put(PERMISSION_USAGE_ACCESS, true);
        return true;
    }

    /**
     * 判断系统权限是否满足实时防护功能 如果所有权限均满足要求，显示防护完成
     *
     * @return 返回 true 时说明所有权限均满足要求
     */
    public boolean isProtectionComplete() {
        if (activity == null || protectView == null) {
            return false;
        }

        // Uses the cached flags, so a refreshLayouts call must come first. Each time all seven are
        // true, the view is switched to completed and an event is sent.
        if (batteryGranted && pushGranted && notifyListenerGranted && autoStartGranted && fileAccessGranted && overlayGranted && usageAccessGranted) {
            protectView.showProtectCompleted();
            StatisticEvent.Builder builder = new StatisticEvent.Builder()
                    .setActionId("request").setType("realtimeProtect")
                    .setPageName("scanFinish")
                    .setPosition("quickFix")
                    .setRequestType("TRUE");
            StatisticSpec.sendNewEvent(builder.build());
            // The second event, without a request type, is sent only while a pass started by
            // restartPermissionCheck is running.
            if (!firstCheck) {
                builder = new StatisticEvent.Builder()
                        .setActionId("request").setType("realtimeProtect")
                        .setPageName("scanFinish")
                        .setPosition("quickFix");
                StatisticSpec.sendNewEvent(builder.build());
            }

            return true;
        } else {
            return false;
        }
    }

    /**
     * 更新各个权限的界面显示
     */
    public void refreshLayouts() {
        if (activity == null || protectView == null) {
            return;
        }

        // 更新文件管理的显示
        if (Build.VERSION.SDK_INT < 30) {
            protectView.hideFileAccessLayout();
            fileAccessGranted = true;
        } else {
            fileAccessGranted = StorageAccessUtils.hasAndroidDataPermission();
            protectView.updateFileAccessLayout(fileAccessGranted);
            if (firstShow) {
                StatisticSpec.sendNewEvent(new StatisticEvent.Builder()
                        .setActionId("show").setType("realtimeProtect")
                        .setPageName("scanFinish")
                        .setPosition("fileManagement").build());
            }
        }

        // 更新使用情况访问权限的显示
        if (Build.VERSION.SDK_INT < 21) {
            protectView.hideUsageAccessLayout();
            usageAccessGranted = true;
        } else {
            usageAccessGranted = !UsageStatsUtils.needsUsageAccessPermission();
            protectView.updateUsageAccessLayout(usageAccessGranted);
            if (firstShow) {
                StatisticSpec.sendNewEvent(new StatisticEvent.Builder()
                        .setActionId("show").setType("realtimeProtect")
                        .setPageName("scanFinish")
                        .setPosition("usageAccess").build());
            }
        }

        // 更新关闭电池优化权限的显示
        if (Build.VERSION.SDK_INT < 23) {
            protectView.hidePowerLayout();
            batteryGranted = true;
        } else {
            // 无需关闭电池优化时视为已授权
            if (CleanConfig.isIgnoreBatteryOptimizations()) {
                batteryGranted = true;
            } else {// 否则检查是否已忽略电池优化
                batteryGranted = BatteryOptimizationUtils.isIgnoringBatteryOptimizations();
            }
            protectView.updatePowerLayout(batteryGranted);
            if (firstShow) {
                StatisticSpec.sendNewEvent(new StatisticEvent.Builder()
                        .setActionId("show").setType("realtimeProtect")
                        .setPageName("scanFinish")
                        .setPosition("batteryOptimization").build());
            }
        }

        // 更新系统推送的显示
        if (ActivityUtil.areNotificationsEnabled(ActivityTracker.getContext())
                && ModelFactory2.createSettingsModel().getSettingsSwitchStatus()) {
            protectView.hideNotifyPLayout(true);
            pushGranted = true;
        } else {
            protectView.hideNotifyPLayout(false);
            pushGranted = false;
        }

        // 更新通知使用权的显示
        notifyListenerGranted = CommonUtils.isNotificationListenerEnabled();
        protectView.updateNotifyMLayout(notifyListenerGranted);

        autoStartGranted = AutoStartGuide.isAutoStartGranted();
        protectView.updateAutoStartMLayout(autoStartGranted);

        overlayGranted = PermissionHelper.canDrawOverlays(activity);
        protectView.updateOverlaysLayout(overlayGranted);

        // 更新实时防护进度条的显示
        int count = countRemaining();
        protectView.updateProtectProgress(count);
        if (firstShow) {
            StatisticSpec.sendNewEvent(new StatisticEvent.Builder()
                    .setActionId("show").setType("realtimeProtect")
                    .setPageName("scanFinish")
                    .setPosition("pushPermission").build());
            StatisticSpec.sendNewEvent(new StatisticEvent.Builder()
                    .setActionId("show").setType("realtimeProtect")
                    .setPageName("scanFinish")
                    .setPosition("NotificationListenerService").build());
            StatisticSpec.sendNewEvent(new StatisticEvent.Builder()
                    .setActionId("show").setType("realtimeProtect")
                    .setPageName("scanFinish")
                    .setPosition("suspension").build());
            StatisticSpec.sendNewEvent(new StatisticEvent.Builder()
                    .setActionId("show").setType("realtimeProtect")
                    .setPageName("scanFinish")
                    .setPosition("autoStart").build());
            // The quickFix "show" event goes out only when at least one permission is still
            // missing.
            if(count!=0){
                StatisticSpec.sendNewEvent(new StatisticEvent.Builder()
                        .setActionId("show").setType("realtimeProtect")
                        .setPageName("scanFinish")
                        .setPosition("quickFix").build());
            }
        }
        firstShow = false;

        // Called last so that the reported success or fail uses the flags refreshed above.
        reportGrantedStep();
    }

    private boolean launchAutoStartIfPending() {
        if (autoStartPending) {
            // Cleared before launching, so each requestAutoStart leads to at most one
            // AutoStartAuthorizeActivity start.
            autoStartPending = false;
            AutoStartAuthorizeActivity.start(activity, true, 1);
            return true;
        }
        return false;
    }

    private void startService(String type, int value) {
        if (ActivityUtils.isActivityUnavailable(activity)) {
            return;
        }

        if (!CleanConfig.isNotifySupportNoClear()) {
            return;
        }

        Intent intent = new Intent(activity, CoreService.class);
        intent.setAction("resident_view");
        intent.putExtra(type, value);
        // Any failure to start the service is swallowed, so the push step still goes on to its
        // notification check.
        try {
            ServiceStarter.startService(activity, intent);
        } catch (Throwable ignored) {
        }
    }


        /**
         * Same strings as in permissionKeys and the reportGrantedStep switch, and used as the
         * permissionStates keys by the request methods.
         */
        private static final String PERMISSION_BATTERY_OPTIMIZATION = "batteryOptimization";
    private static final String PERMISSION_NOTIFICATION_LISTENER_SERVICE = "NotificationListenerService";
    private static final String PERMISSION_SUSPENSION = "suspension";
    private static final String PERMISSION_USAGE_ACCESS = "usageAccess";
    private static final String PERMISSION_FILE_MANAGEMENT = "fileManagement";

    /**
     * 请求加入通知使用权白名单
     * @return 申请框弹起来后返回 true，申请框未弹起来返回 false
     */
    public boolean requestNotificationListener() {
        if (activity == null) {
            return false;
        }

        if (notifyListenerGranted) {
            return false;
        }

        // Marked pending only when the listener settings actually opened, so reportGrantedStep
        // later sends success or fail for it.
        if (CommonUtils.openNotificationListenerSettings(activity)) {
            AuthorityTipDialog.showNotificationTip();

            permissionStates.put(PERMISSION_NOTIFICATION_LISTENER_SERVICE, true);
            return true;
        } else {
            return false;
        }
    }
}
