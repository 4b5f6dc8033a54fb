/*
 * Launch screen that decides whether to show a splash fragment and then always leaves through one
 * exit: an IntentWrapper posted on EventBus. onCreate records the launch time, reads the
 * navigation key and external-scene flag, resets the MustAppDialogManager flags and registers for
 * events. On the first window focus it requests permissions, and either result runs initPage.
 * initPage either adds the splash fragment or skips it by handling a deep link. Fragments,
 * timeouts and deep links all post an IntentWrapper, which onEventMainThread passes to
 * finishWithIntent to open the home tab and finish. The only exception is the video-clean key,
 * which just finishes.
 */
package com.zenretec.ui.navigation;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.efs.sdk.launch.LaunchManager;
import com.facebook.common.util.UriUtil;
import com.galdetix.epermission.callback.PermissionCallback;
import com.galdetix.libdaemon.daemon.JavaDaemon;
import com.app.core.SwitchState;
import com.app.core.ThreadUtils;
import com.app.core.PartnerInfo;
import com.app.core.IntentWrapper;
import com.zenretec.R;
import com.zenretec.library.util.statistic.StatisticEvent;
import com.zenretec.library.util.statistic.StatisticSpec;
import com.zenretec.os.ActivityTracker;
import com.zenretec.os.init.InitStatistics;
import com.zenretec.targetsdk.PermissionManager;
import com.zenretec.ui.account.model.Account;
import com.zenretec.ui.base.activity.BaseActivity;
import com.zenretec.ui.cpucool.CpuCoolManager;
import com.zenretec.ui.dumpclean.CleanLauncher;
import com.zenretec.ui.home.HomeLaunchHelper;
import com.zenretec.ui.mustapp.MustAppDialogManager;
import com.zenretec.ui.navigation.model.AdDataModel;
import com.zenretec.ui.navigation.view.SplashView;
import com.zenretec.ui.navigation.view.fragment.MobileAdFragment;
import com.zenretec.ui.navigation.view.fragment.SplashFragment;
import com.zenretec.util.CleanConfig;
import com.zenretec.util.OverlayWindowManager;

import java.lang.ref.WeakReference;
import java.net.URLDecoder;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 启动页
 */
public class NavigationActivity extends BaseActivity implements NavigationListener, SplashView {

    /**
     * An intent carrying true for this key finishes the activity without starting the home tab.
     */
    public static final String KEY_EXIST_ALREADY = "key_exist_already";
    /**
     * Static, so the focus callback can measure the time since the last onCreate.
     */
    public static long launchTimeMillis;
    /**
     * Kept because super.onCreate receives null. initPage uses it later to tell a first launch
     * from a restore.
     */
    Bundle savedState;
    /**
     * Window focus can change many times, so this flag keeps the permission request and initPage
     * to once per creation.
     */
    private boolean permissionChecked = false;
    /**
     * Defaults to NAVIGATION_MAIN and is handed to the fragments. NAVIGATION_VIDEO_CLEAN changes
     * how launch events are handled.
     */
    private int navigationKey;
    private boolean externalScenes;
    private ActivityTimeoutTask timeoutTask;
    /**
     * Set to null by cancelTimer, after which scheduleTimeout schedules nothing.
     */
    private Timer timer = new Timer();

    /**
     * On API 28 and later, lets content extend into short-edge display cutouts with fullscreen
     * flags. Earlier versions are left unchanged.
     */
    private void enableCutoutMode() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            Window window = getWindow();
            if (window == null) {
                return;
            }
            WindowManager.LayoutParams lp = window.getAttributes();
            View decorView = window.getDecorView();
            if (lp == null || decorView == null) {
                return;
            }
            decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_FULLSCREEN);
            lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
        }
    }

    /**
     * Copies the launch intent's notification extras first, so a notification code from the
     * original launch still reaches the home tab.
     */
    private void finishWithIntent(@NonNull Intent intent) {
        copyNotificationExtra(intent);
        if (intent != null && !intent.getBooleanExtra(KEY_EXIST_ALREADY, false)) {
            HomeLaunchHelper.startHomeTabFromActivity(this, intent);
        }
        super.finish();
    }

    /**
     * On the first cold start, a non-empty link is URL-decoded as UTF-8 and set as the intent data
     * for handleDeepLink to read. Returning true makes the splash be skipped. A decoding failure
     * is printed and returns false.
     */
    private boolean parseDeepLink(Intent intent) {
        if (intent == null) {
            return false;
        }
        final String deepLink = "";
        if (!TextUtils.isEmpty(deepLink) && CleanConfig.isFirstColdStart()) {
            try {
                String decode = URLDecoder.decode(deepLink, "UTF-8");
                intent.setData(UriUtil.parseUriOrNull(decode));
                return true;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    /**
     * The timer is set to null after cancel because scheduling on a cancelled Timer throws
     * IllegalStateException.
     */
    private void cancelTimer() {
        if (timeoutTask != null) {
            timeoutTask.cancel();
        }
        if (timer != null) {
            timer.purge();
            timer.cancel();
            timer = null;
        }
    }

    /**
     * A null saved state means a fresh start, where the splash is shown unless skipped. A restored
     * state posts a launch event at once and does not show the splash. When the splash is skipped,
     * the deep link is handled and a clean is started.
     */
    private void initPage(Bundle savedState) {
        boolean finish = shouldSkipSplash();
        if (savedState == null) {
            // 第一次启动时
            if (!finish) {
                showSplashFragment();
            }
        } else {
            // 从保存状态恢复时直接发送跳转事件
            postLaunchEvent();
        }
        if (finish) {
            handleDeepLink(getIntent());
            CleanLauncher.startClean(this);
        }
        // Only ensures the singleton is created; the return value is ignored.
        CpuCoolManager.getInstance();

        StatisticSpec.sendNewEvent(new StatisticEvent.Builder()
                .setActionId("show")
                .setType("startPage")
                .setPageName("startPage")
                .build());
        // 拉活功能统计
        if (JavaDaemon.getInstance().isSwitchDaemon(ActivityTracker.getContext())) {
            StatisticSpec.sendNewEvent(new StatisticEvent.Builder()
                    .setActionId("open")
                    .setType("startPage")
                    .setPageName("startPage")
                    .setPosition("ProcessActive")
                    .build());
        }
    }

    /**
     * Maps URI query values to notification codes on the given intent. For example,
     * page=clean&params=clean_qq gives 5, page=clean with other params gives 1, picClean gives 11
     * and recycleBin gives 17. Other pages add only deeplink_content. An intent event is posted
     * whether or not the intent has data.
     */
    private void handleDeepLink(@NonNull Intent intent) {
        Uri data = intent.getData();
        if (null != data) {
            String page = data.getQueryParameter("page");
            String channel = data.getQueryParameter("channel");
            if ("clean".equals(page)) {
                String params = data.getQueryParameter("params");
                if ("clean_wechat".equals(params)) {
                    intent.putExtra("notification", 4);
                } else if ("clean_qq".equals(params)) {
                    intent.putExtra("notification", 5);
                } else if ("show_apk_files".equals(params)) {// 显示 APK 文件
                    intent.putExtra("notification", 6);
                } else if ("show_video_clean".equals(params)) {// 显示视频清理
                    intent.putExtra("notification", 7);
                } else {
                    intent.putExtra("notification", 1);
                }
            } else if ("picClean".equals(page)) {
                intent.putExtra("notification", 11);
            } else if ("recycleBin".equals(page)) {
                intent.putExtra("notification", 17);
            }
            // The full URI is stored for any page value, including ones that get no notification
            // code.
            intent.putExtra("deeplink_content", data.toString());
            if (!TextUtils.isEmpty(channel)) {
                StatisticSpec.sendNewEvent(new StatisticEvent.Builder()
                        .setActionId(channel)
                        .setType("market_active")
                        .build());
            }
        }
        postIntentEvent();
    }

    /**
     * Builds a new Intent on the main thread from the current getIntent(). The recycle-bin action
     * first sets 17, but the launch extras are copied afterwards, so an existing notification
     * extra overrides it.
     */
    public void postIntentEvent() {
        ThreadUtils.executeOnMain(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent();
                Intent old = getIntent();
                if (old.getAction() != null && "com.octopus.clean.recyclebin".equals(old.getAction())) {
                    intent.putExtra("notification", 17);
                }
                Bundle bundle = old.getExtras();
                if (bundle != null) {
                    intent.putExtras(bundle);
                }
                IntentWrapper wrapper = new IntentWrapper();
                wrapper.mIntent = intent;

                EventBus.getDefault().post(wrapper);
            }
        });
    }

    /**
     * 判断是否为外部触发场景且不应展示启动页：
     * 开关关闭或当天展示次数已达上限时返回 true
     *
     * @param intent 当前启动页的启动 Intent
     * @return true：跳过启动页；false：正常启动
     */
    private boolean isExternalScene(Intent intent) {
        if (intent == null) {
            return false;
        }
        boolean isExternalScene = intent.getBooleanExtra(NavigationKeys.EXTERNAL_SCENES_KEY, false);

        // Example: an external launch with the feature switch off returns true. With the switch
        // on, it returns true only after today's count reaches the cloud limit.
        if (isExternalScene) {
            boolean isEnabled = NavigationDialogPolicy.ShowCounter.isFeatureEnabled();
            if (!isEnabled) {
                return true;
            } else {
                if (NavigationDialogPolicy.ShowCounter.isDayLimitReached()) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 目标 Intent 没有通知参数而启动 Intent 有时，复制启动 Intent 的参数
     *
     * @param target 需要被赋值的Intent
     */
    private void copyNotificationExtra(Intent target) {
        if (target == null) {
            return;
        }
        Intent source = getIntent();
        if (source != null) {
            // Integer.MIN_VALUE marks an absent extra. When it matches, all source extras are
            // copied, so other keys already in the target can be overwritten.
            if (target.getIntExtra("notification", Integer.MIN_VALUE) == Integer.MIN_VALUE
                    && source.getIntExtra("notification", Integer.MIN_VALUE) != Integer.MIN_VALUE) {
                target.putExtras(source);
            }
        }
    }

    /**
     * True only for a VIEW action, compared case-insensitively, whose data string contains the
     * startApp URI prefix.
     */
    private boolean isZenreTecUri(Intent intent) {
        if (intent == null) {
            return false;
        }
        Uri data = intent.getData();
        String action = intent.getAction();
        return Intent.ACTION_VIEW.equalsIgnoreCase(action)
                && data != null
                && data.toString().contains("zenretec://startApp?");
    }

    private void showSplashFragment() {
        FragmentManager manager = getSupportFragmentManager();
        // A transaction is skipped once the activity is finishing or the manager is destroyed.
        // commitAllowingStateLoss tolerates commits after state saving.
        if (isFinishing() || manager.isDestroyed()) {
            return;
        }
        Fragment splashFragment = SplashFragment.newInstance(navigationKey);
        manager.beginTransaction()
                .add(R.id.content, splashFragment)
                .commitAllowingStateLoss();
    }

    /**
     * Evaluation short-circuits. parseDeepLink, which may set the intent data, runs only when
     * neither the startApp URI check nor the external-scene check has already chosen to skip.
     */
    private boolean shouldSkipSplash() {
        Intent intent = getIntent();
        return isZenreTecUri(intent) || isExternalScene(intent) || parseDeepLink(intent) || Account.getExistedInstance().isMemberUser(this);
    }

    /**
     * Posts an empty intent. finishWithIntent still adds the launch intent's notification extras
     * before starting home.
     */
    private void postLaunchEvent() {
        ThreadUtils.executeOnMain(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent();
                IntentWrapper wrapper = new IntentWrapper();
                wrapper.mIntent = intent;

                EventBus.getDefault().post(wrapper);
            }
        });
    }

    private void onLaunchEvent(@NonNull IntentWrapper event) {
        if (null != event) {
            finishWithIntent(event.mIntent);
        }
    }

    /**
     * Any stored version code below 1 is raised to 1.
     */
    private void ensureInitialized() {
        if (1 > CleanConfig.getVersionCode()) {
            CleanConfig.setVersionCodeToOne();
        }
    }

    /**
     * Cancels the previous task because a TimerTask cannot be rescheduled. For example,
     * showDefaultSplash passes 1, which fires after 1000 ms.
     */
    public void scheduleTimeout(final int seconds) {
        if (timeoutTask != null) {
            timeoutTask.cancel();
        }
        timeoutTask = new ActivityTimeoutTask(this);
        if (timer != null) {
            timer.purge();
            timer.schedule(timeoutTask, seconds * 1000);
        }
    }

    /**
     * Only a startApp URI replaces the current intent. setIntent must run first because
     * postIntentEvent reads getIntent().
     */
    protected void handleNewIntent(Intent intent) {
        if (isZenreTecUri(intent)) {
            setIntent(intent);
            handleDeepLink(intent);
        }
    }

    @Override
    protected void onCreate(Bundle savedState) {
        LaunchManager.onTracePage(this, "page_onCreate", true);
        NavigationActivity.launchTimeMillis = System.currentTimeMillis();
        noFinishAnimation = true;
        this.savedState = savedState;
        // Passing null stops the framework from restoring saved fragments. The real state was kept
        // above for initPage.
        super.onCreate(null);
        EventBus.getDefault().register(this);

        Intent intent = getIntent();
        if (intent != null) {
            navigationKey = intent.getIntExtra(NavigationKeys.NAVIGATION_KEY, NavigationKeys.NAVIGATION_MAIN);
            externalScenes = intent.getBooleanExtra(NavigationKeys.EXTERNAL_SCENES_KEY, false);
        }
        enableCutoutMode();

        setContentView(R.layout.activity_splash);

        permissionChecked = false;

        // Stays true until onDestroy.
        NavigationAdController.setAdShowing(true);

        // Clears flags from an earlier launch so they do not suppress the dialog decision for this
        // one.
        MustAppDialogManager.getInstance().setPrivacyDialogShown(false);
        MustAppDialogManager.getInstance().setSplashAdShow(false);

        ensureInitialized();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        cancelTimer();

        EventBus.getDefault().unregister(this);
        NavigationAdController.setAdShowing(false);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(PartnerInfo event) {
        showDefaultSplash();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        handleNewIntent(intent);
    }

    @Override
    public void onPageCloseRequest() {
        EventBus.getDefault().post(new SwitchState());
        postIntentEvent();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // 在开屏页面出现的时候，移除全部的对话框
        OverlayWindowManager.getInstance().removeAllOverlays();
        LaunchManager.onTracePage(this, "page_onResume", false);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // ui加载耗时
        long time = System.currentTimeMillis() - launchTimeMillis;
        InitStatistics.getInstance().setNavigationInit(time);
        if (!permissionChecked && hasFocus) {
            permissionChecked = true;

            // Both outcomes run initPage, so the page continues whether permissions are granted or
            // denied.
            PermissionManager.requestAllPermissions(this, new PermissionCallback() {
                @Override
                public void onPermissionsDenied(List<String> deniedPermissions, List<String> grantedPermissions) {
                    PermissionManager.reportResume(NavigationActivity.this);
                    initPage(savedState);
                }

                @Override
                public void onPermissionsGranted(List<String> grantedPermissions) {
                    PermissionManager.reportResume(NavigationActivity.this);
                    initPage(savedState);
                }
            });
        }
    }

    @Override
    public void openIntentActivity(Intent intent) {
        EventBus.getDefault().post(new SwitchState());
        IntentWrapper wrapper = new IntentWrapper();
        wrapper.mIntent = intent;

        EventBus.getDefault().post(wrapper);
    }

    @Override
    public void showDefaultSplash() {
        FragmentManager manager = getSupportFragmentManager();
        if (isFinishing() || manager.isDestroyed()) {
            return;
        }

        // Each fragment is removed in its own transaction. The activity then leaves one second
        // later through the timeout task.
        for (Fragment fragment : manager.getFragments()) {
            manager.beginTransaction()
                    .remove(fragment)
                    .commitAllowingStateLoss();
        }
        scheduleTimeout(1);
    }

    @Override
    public void showMobileSplash(AdDataModel data) {
        FragmentManager manager = getSupportFragmentManager();
        if (isFinishing() || manager.isDestroyed()) {
            return;
        }

        Fragment mobileFragment = MobileAdFragment.newInstance(navigationKey, externalScenes);
        manager.beginTransaction()
                .add(R.id.content, mobileFragment)
                .commitAllowingStateLoss();

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(IntentWrapper event) {
        if (navigationKey == NavigationKeys.NAVIGATION_VIDEO_CLEAN) {
            finish();
            return;
        }
        if (null != event) {
            onLaunchEvent(event);
        }
    }

    @Override
    public void onBackPressed() {
    }

    @Override
    protected void onRestart() {
        LaunchManager.onTracePage(this, "page_onReStart", true);
        super.onRestart();
    }

    @Override
    protected void onStart() {
        LaunchManager.onTracePage(this, "page_onStart", true);
        super.onStart();
    }

    @Override
    protected void onStop() {
        LaunchManager.onTracePage(this, "page_onStop", true);
        super.onStop();
    }

    /**
     * Holds the activity weakly so a pending task does not keep a destroyed activity alive. It
     * runs on the Timer thread, and postIntentEvent moves the work to the main thread.
     */
    private static class ActivityTimeoutTask extends TimerTask {

        WeakReference<NavigationActivity> activityRef;

        public ActivityTimeoutTask(NavigationActivity activity) {
            this.activityRef = new WeakReference<>(activity);
        }

        @Override
        public void run() {
            NavigationActivity activity = activityRef.get();
            // A destroyed fragment manager means the activity is already gone, so no exit event is
            // posted.
            if (activity != null && !activity.getSupportFragmentManager().isDestroyed()) {
                activity.postIntentEvent();
            }
        }
    }
}
