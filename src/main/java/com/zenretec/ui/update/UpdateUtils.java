/*
 * Wraps the upgrade SDK in a lazily created singleton that runs update checks, switches the SDK's
 * silent download and prompts on or off, and reports progress to weakly held listeners and over
 * EventBus. A check starts from checkUpdateOnLaunch (passive) or checkUpdateManually (active).
 * startUpdateCheck builds a fresh callback for each check, notifies listeners and calls the SDK.
 * The callback caches the reported version and applies switches for passive checks. For passive
 * checks it also counts non-forced prompts per day and posts the dialog event, and it posts the
 * completed event. The daily alert count and first-alert time live in preferences under SP_NAME,
 * so the daily limit survives restarts.
 */
package com.zenretec.ui.update;

import android.app.Application;
import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import com.app.core.AppLog;
import com.jaltetor.commonlib.bean.UpgradeResponse;
import com.jaltetor.commonlib.interfacz.IUpgradeCallback;
import com.jaltetor.upgradecore.config.UpgradeConfig;
import com.jaltetor.upgradecore.manager.UpgradeManager;
import com.zenretec.library.util.ActivityStackUtil;
import com.zenretec.os.MConstants;
import com.zenretec.os.ActivityTracker;
import com.zenretec.ui.dumpclean.DateUtils2;
import com.zenretec.ui.navigation.NavigationActivity;
import com.zenretec.ui.update.event.UpdateCheckCompletedEvent;
import com.zenretec.ui.update.event.UpdateDialogEvent;
import com.zenretec.util.CleanConfig;
import com.zenretec.util.AppUtil;
import com.zenretec.util.PreferenceUtil;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

import org.greenrobot.eventbus.EventBus;

/**
 * 类名称: UpdateUtils
 * 内容摘要: 升级工具类,提供升级功能
 */
public class UpdateUtils {

    private static final String TAG = "UpdateUtils";
    public static final String SP_NAME = "update_sp";
    public static final int ALERT_DELAY_MS = 400;
    private static final String ALERT_TIMES_KEY = "key_update_alert_times"; //当日弹框次数
    private static final String ALERT_TIME_KEY = "alerttime"; //当日首次弹框时间
    /**
     * Replaced by createCallback on every check that reaches the SDK, so each check gets its own
     * per-check flags.
     */
    private IUpgradeCallback upgradeCallback;

    private boolean activeCheck = false; //是否用户主动检查更新
    /**
     * Taken from ActivityTracker when the singleton is built; SDK calls and version lookups in
     * this class use it.
     */
    private Context context = ActivityTracker.getContext();
    /**
     * Stays null if storage is not mounted and no context is available when the class loads.
     */
    public static String apkDirPath;
    /**
     * Held weakly so a registered screen can be collected without removing itself; cleared
     * references stay in the list and are only skipped.
     */
    private ArrayList<WeakReference<UpdateListener>> listeners = new ArrayList<>();

    public static final int MODE_ACTIVE = 1;
    public static final int MODE_PASSIVE = 2;

    /**
     * apk 存放目录:存储卡已挂载时使用外部目录,否则使用应用 files 目录
     */
    static {
        // If getExternalStorageState throws, this stays null, the comparison below fails, and the
        // files-directory branch runs.
        String storageState = null;
        try {
            storageState = Environment.getExternalStorageState();
        } catch (Throwable ignore) {
            // empty
        }
        if (TextUtils.equals(Environment.MEDIA_MOUNTED, storageState)) {
            apkDirPath = MConstants.DEFAULT_MARKET_SUBDIR;
        } else {
            Context context = ActivityTracker.getContext();
            if (context != null) {
                apkDirPath = context.getFilesDir().getAbsolutePath() + File.separator + "apk";
            }
        }
    }

    /**
     * Set only after UpgradeManager.init returns; if init throws it stays false and the next check
     * retries initialisation.
     */
    private final AtomicBoolean initialized = new AtomicBoolean(false);

    /**
     * Read by applyUpgradeSwitches; refreshed from isLaunchIntervalElapsed on each launch check
     * and left unchanged by manual checks.
     */
    private boolean shouldShowDialog = false; //只在启动检查时设置
    /**
     * Set by postUpdateDialogEvent, including on the no-network path where the SDK is never asked,
     * and cleared only by resetDialogShown.
     */
    private boolean dialogShown = false; //升级更新弹框是否显示过

    /**
     * 升级sdk,单例模式
     */

    private static UpdateUtils instance;

    /**
     * Double-checked creation under the class lock; the first call also initialises the SDK
     * through the constructor.
     */
    public static UpdateUtils getInstance() {
        if (instance == null) {
            synchronized (UpdateUtils.class) {
                if (instance == null) {
                    instance = new UpdateUtils();
                }
            }
        }
        return instance;
    }

    private UpdateUtils() {
        initUpgradeSdk();
    }

    /**
     * isTip goes only to the network check; isActive selects active or passive handling both in
     * the SDK call and in the callback.
     */
    private void startUpdateCheck(boolean isTip, boolean isActive) {
        //无网络情况下
        if (!AppUtil.isNetworkAvailable(ActivityTracker.getContext(), isTip)) {
            //需要弹框显示
            postUpdateDialogEvent();
            //需要发送更新检查完毕的事件
            postCheckCompletedEvent();
            // Returning here means the SDK is not called and listeners get neither a start nor a
            // finish notice.
            return;
        }
        // Covers the case where the constructor's SDK init threw.
        if (!initialized.get()) {
            initUpgradeSdk();
        }
        // 升级逻辑执行
        this.activeCheck = isActive;
        // A new callback resets forceUpdate, responded, handled and completedPosted for this
        // check.
        createCallback(isActive);
        // Listeners hear the start before the SDK call; the finish comes from the catch below,
        // from onResponseUpgrade, or from finishUpgrade when no response arrived.
        notifyCheckStart();
        // An exception from the SDK is swallowed; listeners are then told the check finished and
        // the completed event is posted here.
        try {
            UpgradeManager.checkUpdate(context, activeCheck, upgradeCallback, null);
        } catch (Throwable ignore) {
            notifyCheckFinish();
            postCheckCompletedEvent();
        }
    }

    /**
     * Turns silent download and both prompt switches on only when the cached latest version is
     * above the installed one. For example, installed 120 and cached 121 turns them on; cached 120
     * turns them off. A non-forced update turns the prompt switches on only once the launch delay
     * has passed and while today's alerts are below the daily limit.
     */
    private void applyUpgradeSwitches(UpgradeResponse upgradeResponse) {
        // A null response leaves every switch as the SDK last had it.
        if (upgradeResponse == null) {
            return;
        }
        // Compared with the version cached by onResponseUpgrade.
        int currentVersionCode = ActivityStackUtil.getVersionCode(context);
        //判断是否有新版本
        if (CleanConfig.getLatestVersion(context, currentVersionCode) > currentVersionCode) {
            if (upgradeResponse.isForceUpdate()) {
                //开启静默更新,默认开关
                UpgradeManager.setStaticDownloadSwitch(true);
                //开启拉取更新升级提示开关
                UpgradeManager.setUpgradeDialogShowSwitch(true);
                //开启静默更新升级提示开关
                UpgradeManager.setStaticDownLoadUpgradeDialogShowSwitch(true);
            } else {
                // shouldShowAlert is true once today's alert count has reached the limit, so it is
                // negated: with a limit of 3 and 3 alerts today, showAlert is false while silent
                // download is still switched on.
                boolean showAlert = shouldShowDialog && !shouldShowAlert();
                //开启静默更新,默认开关
                UpgradeManager.setStaticDownloadSwitch(true);
                //开启拉取更新升级提示开关
                UpgradeManager.setUpgradeDialogShowSwitch(showAlert);
                //开启静默更新升级提示开关
                UpgradeManager.setStaticDownLoadUpgradeDialogShowSwitch(showAlert);
            }
        } else {
            //关闭静默更新,默认开关
            UpgradeManager.setStaticDownloadSwitch(false);
            //关闭拉取更新升级提示开关
            UpgradeManager.setUpgradeDialogShowSwitch(false);
            //关闭静默更新升级提示开关
            UpgradeManager.setStaticDownLoadUpgradeDialogShowSwitch(false);
        }
    }

    /**
     * Returns true when the daily limit is used up, not when an alert should appear. A stored
     * first-alert time that is not today gives false; otherwise a limit of 2 with 2 recorded gives
     * true and 1 recorded gives false.
     */
    private boolean shouldShowAlert() {
        boolean shown=false;
        long alertTime = PreferenceUtil.getLong(SP_NAME, ALERT_TIME_KEY, 0L);
        if (DateUtils2.isToday(alertTime)) {
            int times = PreferenceUtil.getInt(SP_NAME, ALERT_TIMES_KEY, 0);
            int totalTimes = CleanConfig.getUpdateAlertLimit();
            if(times >= totalTimes){
                shown = true;
            }else{
                shown =false;
            }
        }
        return shown;
    }

    /**
     * 初始化升级sdk
     */
    private void initUpgradeSdk() {
        // Any failure, including the Application cast below when the tracked context is not an
        // Application, is swallowed and leaves initialized false.
        try {
            // The pop blacklist handed to the SDK holds only NavigationActivity's class name.
            ArrayList<String> blacklist = new ArrayList<String>();
            blacklist.add(NavigationActivity.class.getName());
            // The custom dialog maker supplies a dialog with no ignore-version view.
            UpgradeConfig upgradeConfig = new UpgradeConfig.UpgradeConfigBuilder().
                setAppkey("YOUR_UPGRADE_APP_KEY").
                setUpgradeDialogMaker(new CustomUpgradeDialogMaker()).
                setPopBlackList(blacklist).
                build();
            UpgradeManager.init((Application) ActivityTracker.getContext(), false, upgradeConfig);
            initialized.set(true);

        } catch (Throwable e) {
        }
    }

    /**
     * 创建升级回调
     */
    private void createCallback(final boolean isActive) {
        // State for one check: forceUpdate stays null until a passive check's response is applied,
        // responded marks that the SDK returned data, handled lets finishUpgrade and the passive
        // prompt accounting run at most once, and completedPosted guards the completed event in
        // onFinishUpgrade and onUpdateDialogShow.
        upgradeCallback = new IUpgradeCallback() {

            Boolean forceUpdate;
            boolean responded; // 接收到返回数据
            boolean handled; // 已处理
            private boolean completedPosted = false;

            void finishUpgrade() {
                // Returning before handled is set leaves a later callback free to run the finish
                // logic.
                if (ActivityTracker.getInstance().hasNoActivities()) {
                    return;
                }
                if (handled) { // 已处理？直接return,不重复执行
                    return;
                }
                handled = true;
                if (!responded) { //升级sdk未返回数据时通知检查结束
                    notifyCheckFinish();
                }
                // 非主动检查时发送弹框事件
                if (!isActive) {
                    postUpdateDialogEvent();
                }
            }

            // Clears the cached latest version, finishes once, and posts the completed event
            // without reading or setting completedPosted.
            @Override
            public void onErrorUpgrade(int code, String msg) {
                //清除版本缓存
                CleanConfig.removeLatestVersion(ActivityTracker.getContext());
                finishUpgrade();
                postCheckCompletedEvent();
            }

            @Override
            public void onFinishUpgrade() {
                //保证检查完毕事件只会发送一次
                if (!completedPosted) {
                    completedPosted = true;
                    postCheckCompletedEvent();
                }
                // Runs after the completed event, so for passive checks the dialog event follows
                // it.
                finishUpgrade();
            }

            @Override
            public void onResponseUpgrade(UpgradeResponse response) {
                // Marked first so finishUpgrade skips its own finish notice; listeners are
                // notified below whether or not the version parses.
                responded = true;
                try {
                    // A non-numeric version throws here and leaves the cached value unchanged;
                    // "121" caches 121.
                    int latestVer = Integer.parseInt(response.getVersion());
                    CleanConfig.setLatestVersion(ActivityTracker.getContext(), latestVer);
                } catch (Throwable t) {
                    // empty
                }
                // 回调其他操作
                notifyCheckFinish();
                try {
                    if (!isActive) {
                        // Only passive checks touch the switches; forceUpdate is assigned after
                        // them, so if applyUpgradeSwitches throws it stays null and
                        // onUpdateDialogShow counts nothing.
                        applyUpgradeSwitches(response);
                        forceUpdate = response.isForceUpdate();
                    }
                } catch (Throwable ignore) {

                }
            }

            @Override
            public void onStartUpgrade() {
            }

            @Override
            public void onUpdateDialogDismiss(boolean isConfirm, boolean isTargetApkReady, boolean isWifi) {
            }

            @Override
            public void onWifiDialogDismiss(boolean isConfirm) {
            }

            @Override
            public void onUpdateDialogShow() {
                // For a passive check the shown dialog marks the check handled, so a later
                // finishUpgrade does nothing. Only a known non-forced update is counted; a null
                // forceUpdate counts nothing.
                if (!isActive && !handled) {
                    handled = true;
                    if (forceUpdate != null && !forceUpdate) {//非强制更新时记录弹框次数
                        recordAlertShown();
                    }
                }
                // Whichever of this or onFinishUpgrade runs first posts the completed event.
                if (!completedPosted) {
                    completedPosted = true;
                    postCheckCompletedEvent();
                }

            }


            @Override
            public void onStaticDownload(boolean isStaticDownload) {
            }
        };
    }

    /**
     * Example: first start stored at T, now T+2 h and a delay of 1 h gives true. With no stored
     * time (0), now is saved as the first start, so this call compares 0 with the delay and gives
     * false unless the delay is 0 or less.
     */
    private static boolean isLaunchIntervalElapsed() {
        long currentTimeMillis = System.currentTimeMillis();
        long appFirstStartTime = CleanConfig.getAppFirstStartTime(ActivityTracker.getContext());
        AppLog.debug("APP第一次启动时间:" + DateUtils2.formatDateMinute(appFirstStartTime) + "," + appFirstStartTime);
        if (appFirstStartTime == 0) {
            CleanConfig.setAppFirstStartTime(ActivityTracker.getContext(), currentTimeMillis);
            appFirstStartTime = currentTimeMillis;
        }
        return (currentTimeMillis - appFirstStartTime) >= CleanConfig.getSelfUpgradeDelayMillis();
    }

    /**
     * 发送更新弹框事件
     */
    private void postUpdateDialogEvent() {
        dialogShown = true;
        UpdateDialogEvent updateDialogEvent = new UpdateDialogEvent();
        EventBus.getDefault().post(updateDialogEvent);
    }

    private void notifyCheckStart() {
        for (WeakReference<UpdateListener> listenerRef : listeners) {
            if (listenerRef != null && listenerRef.get() != null) {
                listenerRef.get().onCheckStart();
            }
        }
    }

    private void notifyCheckFinish() {
        for (WeakReference<UpdateListener> listenerRef : listeners) {
            if (listenerRef != null && listenerRef.get() != null) {
                listenerRef.get().onCheckFinish();
            }
        }
    }

    /**
     * 记录升级更新弹框弹出的次数
     */
    private void recordAlertShown() {
        // If the first alert was recorded today the count rises by one; otherwise now becomes the
        // first-alert time and the count restarts at 1, so 2 alerts yesterday become 1 today.
        if (DateUtils2.isToday(PreferenceUtil.getLong(SP_NAME, ALERT_TIME_KEY, 0L))) {
            PreferenceUtil.putInt(SP_NAME, ALERT_TIMES_KEY, PreferenceUtil.getInt(SP_NAME, ALERT_TIMES_KEY, 0) + 1);
        } else {
            PreferenceUtil.putLong(SP_NAME, ALERT_TIME_KEY, System.currentTimeMillis());
            PreferenceUtil.putInt(SP_NAME, ALERT_TIMES_KEY, 1);
        }
    }

    private void postCheckCompletedEvent() {
        UpdateCheckCompletedEvent checkCompletedEvent = new UpdateCheckCompletedEvent();
        EventBus.getDefault().post(checkCompletedEvent);
    }

    /**
     * 根据传入的toast参数进行检查更新
     *
     * @param isTip 是否需要toast 用于用户主动检查更新
     */
    public void checkUpdateManually(boolean isTip) {
        // Active checks skip applyUpgradeSwitches, prompt counting and the dialog event from
        // finishUpgrade.
        startUpdateCheck(isTip, true);
    }

    /**
     * 启动时进行检查更新
     *
     * @param isTip 是否需要toast 用于非用户主动检查更新
     */
    public void checkUpdateOnLaunch(boolean isTip) {
        // Set before the check because applyUpgradeSwitches reads it when the response arrives.
        shouldShowDialog = isLaunchIntervalElapsed();
        startUpdateCheck(isTip, false);
    }

    /**
     * 判断是否弹出过更新框
     */
    public boolean isUpdateDialogShown() {
        return dialogShown;
    }

    /**
     * 添加升级监听回调
     */
    public void addUpdateListener(UpdateListener listener) {
        // No duplicate check: adding the same listener twice gives it two calls per notification.
        if (listener != null) {
            listeners.add(new WeakReference<UpdateListener>(listener));
        }
    }

    /**
     * 恢复弹窗标识
     */
    public void resetDialogShown() {
        dialogShown = false;
    }

    /**
     * 移除回调
     */
    public void removeUpdateListener(UpdateListener listener) {
        if (listener != null) {
            // Walks backwards so removing an entry does not shift entries not yet visited; every
            // entry for this listener is removed.
            for (int i = listeners.size() - 1; i >= 0; i--) {
                WeakReference<UpdateListener> listenerRef = listeners.get(i);
                if (listenerRef != null && listenerRef.get() == listener) {
                    listeners.remove(i);
                }
            }
        }
    }

    /**
     * onCheckStart comes before the SDK call; onCheckFinish comes from the response, from
     * finishUpgrade when no response arrived, or after an SDK exception.
     */
    public interface UpdateListener {
        void onCheckStart();

        void onCheckFinish();
    }
}
