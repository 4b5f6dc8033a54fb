/*
 * Drives the resident notification. It reads the settings, memory score, last scan size and
 * storage, fills the shared resident model, and pushes a copied snapshot of that model to the
 * view. Most public calls first check the settings switch and the view, then change one part of
 * the model and send the snapshot. updateResidentView does the full refresh: it restyles colors
 * and icons and may start a timer that re-reads the memory score every minute. onUserPresent
 * separately picks one promotional notification by a fixed priority of elapsed times.
 */
package com.zenretec.util.notificationmanage.residentnotification.presenter;

import android.annotation.SuppressLint;
import android.content.res.Resources;
import android.os.Environment;
import android.os.StatFs;
import android.text.TextUtils;

import com.app.core.ResidentModelSnapshot;
import com.app.core.ResidentNotificationHelper;
import com.zenretec.R;
import com.zenretec.library.util.EmptyUtils;
import com.zenretec.os.ActivityTracker;
import com.zenretec.ui.dumpclean.CleanPreferences;
import com.zenretec.ui.dumpclean.FileSizeUtil;
import com.zenretec.ui.home.speed.SpeedupManager;
import com.zenretec.util.CleanConfig;
import com.zenretec.util.DateUtil;
import com.zenretec.util.notificationmanage.NotificationHelper;
import com.zenretec.util.notificationmanage.residentnotification.model.ModelFactory2;
import com.zenretec.util.notificationmanage.residentnotification.model.ResidentModel;
import com.zenretec.util.notificationmanage.residentnotification.settings.model.SettingsModel;
import com.zenretec.util.notificationmanage.residentnotification.view.ResidentView;

import java.io.File;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;

public class ResidentPresenterImpl implements ResidentPresenter {
    /**
     * The first periodic refresh runs 10 s after scheduling and then every 60 s, on the Timer's
     * background thread.
     */
    private static final int REFRESH_DELAY_MS = 10000;
    private static final int REFRESH_INTERVAL_MS = 60000;
    /**
     * May be null; every method here that touches it checks for null first.
     */
    @SuppressLint("CONTEXT_LEAK")
    private ResidentView view;
    private SettingsModel settings;
    private ResidentModel model;
    /**
     * Handed to the view after copyFrom(model) on each update; the same instance is reused instead
     * of being created per call.
     */
    private ResidentModelSnapshot viewDataMapper;

    /** Automatic refreshing handler. */
    private TimerTask refreshTask;
    /** Single timer that runs the refresh task. */
    private Timer refreshTimer;

    ResidentPresenterImpl(ResidentView view) {
        this.view = view;
        this.settings = ModelFactory2.createSettingsModel();
        this.model = ModelFactory2.createResidentModel();
        this.viewDataMapper = new ResidentModelSnapshot();
    }

    /**
     * We need a new scheduled task to update the content of resident view.
     */
    private void scheduleMemoryRefresh() {
        // Cancelling the old task first keeps a single periodic refresh alive when
        // updateResidentView runs repeatedly; the Timer itself is kept and reused.
        if (refreshTask != null) {
            refreshTask.cancel();
            refreshTask = null;
        }
        refreshTask = new TimerTask() {
            @Override
            public void run() {
                // Exceptions are caught inside run because an uncaught one would terminate the
                // Timer thread and cancel all its later tasks.
                try {
                    // Goes through updateMemoryPercent, so turning the setting off stops view
                    // updates even while the task keeps firing.
                    updateMemoryPercent(readMemoryPercent());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        if (refreshTimer == null) {
            refreshTimer = new Timer();
        }
        refreshTimer.schedule(refreshTask, REFRESH_DELAY_MS, REFRESH_INTERVAL_MS);
    }


    /**
     * Read allied info and update the model accordingly.
     */
    private void refreshModelData() {
        // Colors and icons are applied first, so the snapshot built after this call carries the
        // current style.
        applyColorStyle();
        int percent = readMemoryPercent();
        if (model.getMemoryPercent() != percent) {
            model.setMemoryPercent(percent);
        }
        // Defaults to 0 when no scan was stored. Only sizes above the configured minimum replace
        // the rubbish text, and doing so also turns its color red in the model.
        long scanSize = CleanPreferences.getPreviousScanSize(ActivityTracker.getContext(), 0);
        if (scanSize > CleanConfig.getCleanNotifyMinSizeBytes()) {
            model.setRubbishSize(FileSizeUtil.formatSizeCompact(scanSize) + "垃圾");
        }
        // The periodic refresh is scheduled only when this config flag is set; otherwise the
        // memory score is read only on full refreshes.
        if (CleanConfig.isNotifySupportNoClear()) {
            scheduleMemoryRefresh();
        }
    }

    private void checkNotificationTrigger() {
        if (view == null) {
            return;
        }

        long timeNow = System.currentTimeMillis();
        int mTime = CleanConfig.getNotificationTime();
        int mRate = CleanConfig.getNotificationInterval();
        int dayOfMonth = DateUtil.getDayOfMonth(timeNow);

        // Nothing happens until the day of the month reaches the configured value, and a value of
        // 0 disables the trigger. For example, with 5, days 1 to 4 return early and day 5 onward
        // continue.
        if (mTime != 0 && dayOfMonth >= mTime) {
            long mLastScreenOnTime = CleanConfig.getScreenOnNotificationTime();

            // mRate is in hours. With 6, the method returns while the last screen-on notification
            // time is less than 21,600,000 ms away in either direction.
            if (Math.abs(timeNow - mLastScreenOnTime) < mRate * 3600000L) {
                return;
            }

            int notificationId = 0;
            long cleanFinishTime = CleanConfig.getCleanFinishTime();
            long speedUpFinishTime = CleanConfig.getSpeedUpFinishTime();
            long virusKillFinishTime = CleanConfig.getVirusKillFinishTime();
            long cleanCpuFinishTime = CleanConfig.getCleanCpuFinishTime();
            long cpuNotificationTime = CleanConfig.getTimeNotifyLastCpuCool();

            // The first matching condition wins, in this priority order. When none matches,
            // notificationId stays 0 and is still passed to showNotification.
            if(cleanFinishTime == 0){
                notificationId = NotificationHelper.NOTIFY_CLEAN_FIRST;
            }else if(Math.abs(timeNow - cleanCpuFinishTime) > TimeUnit.HOURS.toMillis(8) && Math.abs(timeNow - cpuNotificationTime) > TimeUnit.HOURS.toMillis(48)){
                notificationId = NotificationHelper.NOTIFY_CPU_COOL;
            }else if(Math.abs(timeNow - cleanFinishTime) > 3 * 24 * 60 * 60 * 1000L){
                notificationId = NotificationHelper.NOTIFY_CLEAN_THREE_DAY;
            }else if(speedUpFinishTime == 0){
                notificationId = NotificationHelper.NOTIFY_BOOST_FIRST;
            }else if(Math.abs(timeNow - speedUpFinishTime) > 3 * 24 * 60 * 60 * 1000L){
                notificationId = NotificationHelper.NOTIFY_BOOST_THREE_DAY;
            }else if(virusKillFinishTime == 0){
                notificationId = NotificationHelper.NOTIFY_VIRUS_FIRST;
            }else if(readStorageUsedRatio() >= 0.8f){
                notificationId = NotificationHelper.NOTIFY_SPACE;
            }

            view.showNotification(notificationId);
        }
    }

    private int readMemoryPercent() {
        // The percent shown is the speedup manager's score rather than a direct memory reading.
        return SpeedupManager.getInstance().getScore();
    }

    /**
     * Returns the used fraction of the data partition as 1 minus free/total blocks; for example,
     * 200 free of 1000 gives 0.8. Zero total blocks, or any thrown error, gives 0.
     */
    private float readStorageUsedRatio() {
        try {
            float availableBlockRatio;
            // 获取可用存储空间
            File path = Environment.getDataDirectory();
            StatFs stat = new StatFs(path.getPath());
            long availableBlocks = stat.getAvailableBlocks();
            long totalBlocks = stat.getBlockCount();
            if(totalBlocks == 0){
                return 0.0f;
            }

            availableBlockRatio = ((float) availableBlocks) / totalBlocks;
            if (availableBlockRatio > 1.0f && availableBlockRatio < 0.0f) {
                availableBlockRatio = 1.0f;
            }

            return 1.0f - availableBlockRatio;
        } catch (Throwable th) {
        }
        return 0;
    }

    private void applyColorStyle() {
        // Style 0 follows the system notification look. Style 1 uses the app's main text color on
        // white with icon style 1. Style 2 is white on black with icon style 2. Any other value
        // leaves the model unchanged.
        int style = settings.getSettingsStyle();
        Resources mRes = ActivityTracker.getContext().getResources();
        switch (style) {
            case 0:
                int textColor = mRes.getColor(android.R.color.white);
                int skinColor = mRes.getColor(android.R.color.transparent);
                applyIconStyle(2);
                // use system notification color
                NotificationHelper mgr = NotificationHelper.getInstance(ActivityTracker.getContext());
                int sysColor = mgr.getTitleColor();
                // 0 means the system title color is unknown, so the white text on a transparent
                // skin stays. On a light system background the title color is used together with
                // icon style 1 and an opaque white skin.
                if(sysColor != 0){
                    if (mgr.isDarkBackground()) {
                        textColor = sysColor;
                    } else {
                        textColor = sysColor;
                        applyIconStyle(1);
                        // opaque white
                        skinColor = -1;
                    }
                }
                model.setTextColor(textColor);
                model.setSkinColor(skinColor);
                break;
            case 1:
                model.setTextColor(mRes.getColor(R.color.main_text_color));
                model.setSkinColor(mRes.getColor(android.R.color.white));
                applyIconStyle(1);
                break;
            case 2:
                model.setTextColor(mRes.getColor(android.R.color.white));
                model.setSkinColor(mRes.getColor(android.R.color.black));
                applyIconStyle(2);
                break;
            default:
                break;
        }
    }

    /**
     * Only the first entry (in icon order) not entered within 48 hours gets its "_2" icon.
     */
    private void applyIconStyle(int style) {
        // Holds 48 hours (172,800,000 ms), the threshold for every entry below.
        long hour24MS = TimeUnit.HOURS.toMillis(48);
        long mTimerNow = System.currentTimeMillis();

        // Stays as is when isHongbaoActive returns true, so the fifth slot shows this icon in
        // either style.
        int icon_wechat = R.drawable.noticebar_hongbao;
        int icon_setting;
        int icon_cpuclean;
        int icon_cleanpage;
        int icon_speedup;
        int icon_superpower;
        // Checks run in the order clean page, wechat, speedup, super power, CPU clean; the first
        // one whose entry time is 48 hours or more ago gets its "_2" icon. Example: clean page
        // entered 3 days ago and speedup page 5 days ago gives only the clean-page "_2" icon.
        boolean needBlackDrawable = false;

        switch (style) {
            case 1:
                icon_setting = R.drawable.icon_setting_dark;

                if (Math.abs(mTimerNow - CleanConfig.getCleanPageEnterTime()) >= hour24MS) {
                    icon_cleanpage = R.drawable.noticebar_qllj_white_2;
                    needBlackDrawable = true;
                } else {
                    icon_cleanpage = R.drawable.noticebar_qllj_white;
                }

                // When isHongbaoActive is true, the wechat check is skipped, so it neither takes
                // the "_2" slot nor blocks later entries.
                if (!ResidentNotificationHelper.isHongbaoActive()) {
                    if (!needBlackDrawable && Math.abs(mTimerNow - CleanConfig.getWechatCleanPageEnterTime()) >= hour24MS) {
                        icon_wechat = R.drawable.noticebar_wxzq_white_2;
                        needBlackDrawable = true;
                    } else {
                        icon_wechat = R.drawable.noticebar_wxzq_white;
                    }
                }

                if (!needBlackDrawable && Math.abs(mTimerNow - CleanConfig.getSpeedOnPageEnterTime()) >= hour24MS) {
                    needBlackDrawable = true;
                    icon_speedup = R.drawable.noticebar_sjjs01_white_2;
                } else {
                    icon_speedup = R.drawable.noticebar_sjjs01_white;
                }

                if (!needBlackDrawable && Math.abs(mTimerNow - CleanConfig.getSuperPowerPageEnterTime()) >= hour24MS) {
                    needBlackDrawable = true;
                    icon_superpower = R.drawable.noticebar_cqsd_white_2;
                } else {
                    icon_superpower = R.drawable.noticebar_cqsd_white;
                }

                if (!needBlackDrawable && Math.abs(mTimerNow - CleanConfig.getCpuCleanPageEnterTime()) >= hour24MS) {
                    icon_cpuclean = R.drawable.noticebar_cpujw_white_2;
                } else {
                    icon_cpuclean = R.drawable.noticebar_cpujw_white;
                }
                break;
            case 2:
                icon_setting = R.drawable.icon_setting_light;

                if (Math.abs(mTimerNow - CleanConfig.getCleanPageEnterTime()) >= hour24MS) {
                    icon_cleanpage = R.drawable.noticebar_qllj_black_2;
                    needBlackDrawable = true;
                } else {
                    icon_cleanpage = R.drawable.noticebar_qllj_black;
                }

                if (!ResidentNotificationHelper.isHongbaoActive()) {
                    if (!needBlackDrawable && Math.abs(mTimerNow - CleanConfig.getWechatCleanPageEnterTime()) >= hour24MS) {
                        icon_wechat = R.drawable.noticebar_wxzq_black_2;
                        needBlackDrawable = true;
                    } else {
                        icon_wechat = R.drawable.noticebar_wxzq_black;
                    }
                }

                if (!needBlackDrawable && Math.abs(mTimerNow - CleanConfig.getSpeedOnPageEnterTime()) >= hour24MS) {
                    needBlackDrawable = true;
                    icon_speedup = R.drawable.noticebar_sjjs01_black_2;
                } else {
                    icon_speedup = R.drawable.noticebar_sjjs01_black;
                }

                if (!needBlackDrawable && Math.abs(mTimerNow - CleanConfig.getSuperPowerPageEnterTime()) >= hour24MS) {
                    needBlackDrawable = true;
                    icon_superpower = R.drawable.noticebar_cqsd_black_2;
                } else {
                    icon_superpower = R.drawable.noticebar_cqsd_black;
                }

                if (!needBlackDrawable && Math.abs(mTimerNow - CleanConfig.getCpuCleanPageEnterTime()) >= hour24MS) {
                    icon_cpuclean = R.drawable.noticebar_cpujw_black_2;
                } else {
                    icon_cpuclean = R.drawable.noticebar_cpujw_black;
                }
                break;

            default:
                icon_setting = 0;
                icon_cpuclean = 0;
                icon_wechat = 0;
                icon_cleanpage = 0;
                icon_speedup = 0;
                icon_superpower = 0;
                break;
        }

        // The default style zeroes every id, so the model keeps its previous icons.
        if (icon_cleanpage == 0 || icon_cpuclean == 0 || icon_speedup == 0 || icon_superpower == 0 || icon_wechat == 0 || icon_setting == 0) {
            return;
        }

        // Stored in this fixed order: clean page, CPU clean, speedup, super power, wechat or
        // hongbao, settings.
        model.setIconResIds(new int[] {icon_cleanpage, icon_cpuclean, icon_speedup, icon_superpower, icon_wechat, icon_setting});
    }

    @Override
    public void onScreenOn() {
        // the cached push notification is read but not used
        String mPushNotification = CleanConfig.getPushNotificationCache();
        if (TextUtils.isEmpty(mPushNotification)) {
        }
    }

    @Override
    public void onUserPresent() {
        checkNotificationTrigger();
    }

    @Override
    public void removeRedPoint() {
        // The click time and the zeroed upgrade count are both written before the snapshot is
        // sent, so the view receives both changes in one update.
        model.setTipsClickTime(System.currentTimeMillis());
        model.setUpgradeCount(0);
        if (view != null) {
            view.updateRedPoint(viewDataMapper.copyFrom(model));
        }
    }

    @Override
    public void resetRubbishSize() {
        // Nothing is sent when the default rubbish text is empty, because the model then keeps its
        // previous state.
        if (!model.resetRubbishSize()) {
            return;
        }
        if (view != null) {
            view.updateRubbishInfo(viewDataMapper.copyFrom(model));
        }
    }

    @Override
    public void showResidentView() {
        if (view == null) {
            return;
        }

        // When switched off, the periodic task is cancelled so refreshes stop, and then the view
        // is hidden; the Timer object is kept for a later schedule.
        if (!settings.getSettingsSwitchStatus()) {
            if (refreshTask != null) {
                refreshTask.cancel();
                refreshTask = null;
            }
            view.hideResidentView();
        } else {
            updateResidentView();
        }
    }

    @Override
    public void updateIconStyle() {
        boolean isOn = settings.getSettingsSwitchStatus();

        if (view == null || !isOn) {
            return;
        }

        // The icons are captured before applyColorStyle so they can be compared with the ones it
        // produces.
        int[] resourceIconId = null;
        if (model != null) {
            resourceIconId = model.getIconResIds();
        }
        applyColorStyle();
        // Starts true, so the view is refreshed when either array is empty. Otherwise it is
        // refreshed only when the new ids differ in length or in any element.
        boolean needToUpdIC = true;
        if (model != null && !EmptyUtils.isIntArrayEmpty(model.getIconResIds())
                && !EmptyUtils.isIntArrayEmpty(resourceIconId)) {
            int[] destinationIconId = model.getIconResIds();
            needToUpdIC = destinationIconId.length != resourceIconId.length;
            if (!needToUpdIC) {
                for (int i = 0; i < destinationIconId.length; i++) {
                    needToUpdIC = needToUpdIC || destinationIconId[i] != resourceIconId[i];
                }
            }
        }
        if (needToUpdIC) {
            view.showResidentView(viewDataMapper.copyFrom(model));
        }
    }

    @Override
    public void updateMemoryPercent(int memoryPercent) {
        boolean isOn = settings.getSettingsSwitchStatus();
        if (!isOn) {
            return;
        }
        // Also reached from the timer thread, so this view call can run off the main thread.
        model.setMemoryPercent(memoryPercent);
        if (view != null) {
            view.updateMemoryPercent(viewDataMapper.copyFrom(model));
        }
    }

    @Override
    public void updateRedPoint() {
        boolean isOn = settings.getSettingsSwitchStatus();
        if (!isOn) {
            return;
        }

        if (view != null) {
            view.updateRedPoint(viewDataMapper.copyFrom(model));
        }
    }

    @Override
    public void updateResidentView() {
        if (view == null) {
            return;
        }

        boolean isOn = settings.getSettingsSwitchStatus();
        if (!isOn) {
            return;
        }

        // Full refresh: style, memory score, rubbish size and, when configured, the periodic timer
        // are all redone before the view is shown.
        refreshModelData();
        view.showResidentView(viewDataMapper.copyFrom(model));
    }

    @Override
    public void updateRubbishSize(String rubbishSize) {
        boolean isOn = settings.getSettingsSwitchStatus();

        // Empty text is ignored here, so setRubbishSize is never called with an empty size.
        if (TextUtils.isEmpty(rubbishSize) || !isOn) {
            return;
        }

        model.setRubbishSize(rubbishSize);
        if (view != null) {
            view.updateRubbishInfo(viewDataMapper.copyFrom(model));
        }
    }

    @Override
    public void updateSkinStyle() {
        boolean isOn = settings.getSettingsSwitchStatus();
        if (view != null && isOn) {
            // Unlike updateIconStyle, this resends the snapshot after restyling even when the
            // icons are unchanged.
            applyColorStyle();
            view.showResidentView(viewDataMapper.copyFrom(model));
        }
    }
}
