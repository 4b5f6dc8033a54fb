package com.zenretec.ui.home;

import static com.zenretec.ui.dumpclean.pic.PicCleanActivityTest.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Environment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.app.core.MoreTabRewardAd;
import com.melrevik.libclean.core.ScanTaskManager;
import com.welvalor.sdk.FeedbackBuilder;
import com.welvalor.sdk.FeedbackManager;
import com.welvalor.sdk.activity.FeedbackMainActivity;
import com.zenretec.R;
import com.zenretec.library.imageloader.NativeLibInitializer;
import com.zenretec.library.util.AppInfo2;
import com.zenretec.os.ActivityTracker;
import com.zenretec.targetsdk.PermissionManager;
import com.zenretec.testing.Finger;
import com.zenretec.ui.about.AboutActivity;
import com.zenretec.ui.account.model.Account;
import com.zenretec.ui.cpucool.CpuCoolActivity;
import com.zenretec.ui.deepclean.DeepOptimizeActivity;
import com.zenretec.ui.download.DownloadActivity;
import com.zenretec.ui.dumpclean.deepclean.DeepCleanActivity;
import com.zenretec.ui.dumpclean.images.back.ImagesBackActivity;
import com.zenretec.ui.dumpclean.main.SilverActivity;
import com.zenretec.ui.dumpclean.pic.PicCleanActivity;
import com.zenretec.ui.dumpclean.tencent.view.TencentCleanActivity;
import com.zenretec.ui.home.clean.CleanFragment;
import com.zenretec.ui.home.clean.child.TopCleanFragment;
import com.zenretec.ui.home.more.MoreFragment;
import com.zenretec.ui.home.phonespace.PhoneSpaceFragmentNew;
import com.zenretec.ui.home.protect.ProtectionActivity;
import com.zenretec.ui.home.speed.SpeedupActivity;
import com.zenretec.ui.lag.LagOptimizeActivity;
import com.zenretec.ui.leakagerisk.LeakageRiskActivity;
import com.zenretec.ui.lock.CamouflageGuideActivity;
import com.zenretec.ui.networkspeed.NetworkSpeedActivity;
import com.zenretec.ui.patchclean.PatchCleanActivity;
import com.zenretec.ui.power.PowerSavingActivity;
import com.zenretec.ui.privacytraces.PrivacyTracesActivity;
import com.zenretec.ui.recyclebin.RecycleBinActivity;
import com.zenretec.ui.settings.SettingActivity;
import com.zenretec.ui.slidemenu.ClassifyActivity;
import com.zenretec.ui.usage.AppUsageActivity;
import com.zenretec.ui.vip.VipPayActivity;
import com.zenretec.ui.vip.VipRechargeDialog;
import com.zenretec.ui.virusclean.VirusCleanActivity;
import com.zenretec.ui.weather.WeatherDetailActivity;
import com.zenretec.ui.wifi.safe.WifiScanActivity;
import com.zenretec.util.AppUtil;
import com.zenretec.util.CleanConfig;
import com.zenretec.util.PreferenceUtil;
import com.zenretec.util.PreferenceUtils;
import com.zenretec.util.notificationmanage.residentnotification.settings.view.NotificationSettingsActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;

/**
 * The home screen as the splash opens it: each entry it shows opens its screen, the tabs switch, and the rules behind
 * entries. The home screen needs only a few of CleanApplication's start-up steps (done in setUp, each naming where the
 * app does it), so it runs on a plain Application; the whole start with CleanApplication is StartAppTest's.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class) // the job alone, without the app's start-up (StartAppTest runs that)
public class HomeTabActivityTest {
    private ShadowApplication app;
    private ActivityController<HomeTabActivity> controller;

    @Before
    public void setUp() throws Exception {
        Application application = RuntimeEnvironment.getApplication();
        ActivityTracker.setApplication(application); // as CleanApplication.attachBaseContext
        AppInfo2.setContext(application); // as CleanApplication.injectAppUtils
        newScanTasks();
        ScanTaskManager.getInstance().init(6); // as CleanApplication.mainProcessInit on SDK 30+
        NativeLibInitializer.init(); // Fresco for the avatar view: AppBootstrap.initAsync, from CleanApplication.mainProcessInit
        FeedbackManager.init(application, true); // as AppBootstrap.initFeedback
        FeedbackBuilder.getInstance().setAppKeys("YOUR_FEEDBACK_APP_ID", "YOUR_FEEDBACK_APP_SECRET");
        app = shadowOf(application);
        app.grantPermissions(PermissionManager.STORAGE_PERMISSIONS); // the splash had them granted (StartAppTest)
    }

    @After
    public void tearDown() throws Exception {
        newScanTasks();
    }

    /** The scan tasks live as long as the process (a static instance): no scan is done yet when a test starts, as in a new process. */
    private static void newScanTasks() throws Exception {
        Field instance = ScanTaskManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    private HomeTabActivity openHome() {
        return openHome(new Intent());
    }

    private HomeTabActivity openHome(Intent intent) {
        return openHome(intent, created -> {
        });
    }

    /**
     * As NavigationActivity.finishWithIntent opens it (HomeLaunchHelper.startHomeTabFromActivity), with the extras it copied;
     * beforeStart gets the created screen before it starts.
     */
    private HomeTabActivity openHome(Intent intent, Consumer<HomeTabActivity> beforeStart) {
        ShadowChoreographer.setPaused(false);
        intent.setClass(RuntimeEnvironment.getApplication(), HomeTabActivity.class)
                .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        controller = Robolectric.buildActivity(HomeTabActivity.class, intent).create();
        beforeStart.accept(controller.get());
        controller.start().postCreate(null).resume().visible().topActivityResumed(true); // the rest of setup()
        ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS); // a frame attaches the window, as setup() in one go does
        // The home screen's scan animations repeat for ever: from here frames run only as the test moves the clock.
        ShadowChoreographer.setPaused(true);
        controller.windowFocusChanged(true);
        HomeTabActivity home = controller.get();
        settle();
        return home;
    }

    /** Runs what is due and moves the clock past the screens' 500 ms repeat-click guards. */
    private static void settle() {
        ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS);
    }

    private static void clickTab(HomeTabActivity home, int position) {
        ViewGroup bottom = home.findViewById(R.id.bottom_view);
        bottom.getChildAt(position).performClick();
        settle();
    }

    private static View find(HomeTabActivity home, String where) {
        String[] parts = where.split(":");
        if (parts.length == 1) {
            return home.findViewById(home.getResources().getIdentifier(where, "id", home.getPackageName()));
        }
        RecyclerView list = home.findViewById(parts[0].equals("grid") ? R.id.gri_function_container : R.id.rv_more_fun);
        return list.getChildAt(Integer.parseInt(parts[1]));
    }

    /** The words a view shows, its own and its shown children's. */
    private static String words(View view) {
        return String.join("", texts(view));
    }

    /** Scrolls the tab the view is on until the view sits in the middle of it, as a user does before a tap. */
    public static void scrollIntoSight(View view) {
        for (ViewParent parent = view.getParent(); parent instanceof View; parent = parent.getParent()) {
            if (parent instanceof NestedScrollView) {
                NestedScrollView scroll = (NestedScrollView) parent;
                Rect place = new Rect(0, 0, view.getWidth(), view.getHeight());
                scroll.offsetDescendantRectToMyCoords(view, place);
                scroll.scrollTo(0, place.centerY() - scroll.getHeight() / 2);
                ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS); // a frame draws the scrolled tab
            }
        }
    }

    @Test
    public void eachEntryShowsItsWordAndATapOpensItsScreen() {
        // tab, the view the user taps (id, or grid/more-list row), the word it shows, the screen, its action, an extra it carries
        Object[][] entries = {
                {0, "grid:0", "手机加速", SpeedupActivity.class, null, null},
                {0, "grid:1", "深度清理", DeepCleanActivity.class, "action_start_deep_clean_scan", null},
                {0, "grid:2", "微信专清", TencentCleanActivity.class, "clean_wechat", null},
                {0, "grid:3", "短视频清理", ClassifyActivity.class, "show_video_clean", null},
                {0, "grid:4", "病毒查杀", VirusCleanActivity.class, null, null},
                {0, "grid:5", "图片清理", PicCleanActivity.class, null, null},
                {0, "fl_recommend_tools_pic_no_vip", "图片压缩", PicCleanActivity.class, null, null},
                {0, "fl_recommend_tools_pic_find_no_vip", "图片找回", ImagesBackActivity.class, null, null},
                {0, "fl_app_clean", "不常用应用", AppUsageActivity.class, "action_show_frequently", null},
                {0, "fl_app_pretend", "应用伪装", CamouflageGuideActivity.class, null, null},
                {0, "item_patch", "补丁清理", PatchCleanActivity.class, null, null},
                {0, "item_apk_clean", "安装包清理", ClassifyActivity.class, "show_apk_files", null},
                {0, "item_speed_net", "网络加速", NetworkSpeedActivity.class, null, null},
                {0, "item_privacy_clean", "隐私痕迹清理", PrivacyTracesActivity.class, null, null},
                {0, "item_privacy_check", "隐私泄露风险检测", LeakageRiskActivity.class, null, null},
                {0, "item_wifi_check", "WiFi安全检测", WifiScanActivity.class, null, null},
                {0, "tv_endurance_protection_cpu", "手机降温", CpuCoolActivity.class, null, "key_cut_down_temp"},
                {0, "tv_endurance_protection_power", "省电优化", PowerSavingActivity.class, null, null},
                {0, "tv_endurance_protection_lag", "卡顿优化", LagOptimizeActivity.class, null, null},
                {0, "layout_weather", "精准天气", WeatherDetailActivity.class, null, null},
                {0, "img_warning", null, ProtectionActivity.class, null, null},
                {0, "fl_menu_download", "下载", DownloadActivity.class, null, null},
                {2, "rl_setting", "设置", SettingActivity.class, null, null},
                {2, "rl_about", "关于", AboutActivity.class, null, null},
                {2, "more:0", "安全中心", ProtectionActivity.class, null, null},
                {2, "more:1", "回收站", RecycleBinActivity.class, null, null},
                {2, "more:3", "意见反馈", FeedbackMainActivity.class, null, null},
        };
        CleanConfig.setSwitchShowDownloadEntrance(1); // the server's switch (AdConfigLoader) shows the download entrance
        HomeTabActivity home = openHome();
        for (Object[] entry : entries) {
            if ((int) entry[0] != ((ViewPager) home.findViewById(R.id.content_main)).getCurrentItem()) {
                clickTab(home, (int) entry[0]);
            }
            View view = find(home, (String) entry[1]);
            assertNotNull(entry[1].toString(), view);
            if (entry[2] != null) {
                assertTrue(entry[1] + " shows " + words(view), words(view).contains((String) entry[2]));
            } else {
                assertNotNull(entry[1] + " shows no icon", ((ImageView) view).getDrawable());
            }
            scrollIntoSight(view);
            Finger.tap(view);
            settle();
            Intent started = app.getNextStartedActivity();
            assertNotNull(entry[1] + " opened nothing", started);
            assertEquals(entry[1].toString(), ((Class<?>) entry[3]).getName(), started.getComponent().getClassName());
            assertEquals(entry[1].toString(), entry[4], started.getAction());
            if (entry[5] != null) {
                assertTrue(entry[1] + " lacks " + entry[5], started.hasExtra((String) entry[5]));
            }
            assertNull(entry[1] + " opened a second screen", app.getNextStartedActivity());
        }
    }

    @Test
    public void phoneBoostFromTheGridShowsItsScoreAndGoesOnToItsResult() throws Exception {
        openHome();
        find(controller.get(), "grid:0").performClick();
        settle();
        SpeedupActivity boost = Robolectric.buildActivity(SpeedupActivity.class, app.getNextStartedActivity()).setup().get();
        Intent result = null;
        // the boost animation loads on its own thread, then plays (5 s) as the clock moves
        for (long end = System.currentTimeMillis() + 30000; result == null && System.currentTimeMillis() < end; ) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            result = app.getNextStartedActivity();
        }
        assertNotNull("the boost never ended", result);
        assertEquals(DeepOptimizeActivity.class.getName(), result.getComponent().getClassName());
        assertFalse(((TextView) boost.findViewById(R.id.tv_score)).getText().toString().isEmpty());
        assertTrue(boost.isFinishing());
        DeepOptimizeActivity over = Robolectric.buildActivity(DeepOptimizeActivity.class, result).setup().get();
        assertTrue(words(over.findViewById(R.id.title_bar_layout)).contains("手机加速")); // the result's title
    }

    @Test
    public void theMoreTabsRewardRowShowsWhenSwitchedOnAndItsBuyButtonOpensTheVipPayment() throws Exception {
        Field lastClick = AppUtil.class.getDeclaredField("lastClickTime"); // a static: no click yet, as in a new process
        lastClick.setAccessible(true);
        lastClick.set(null, 0L);
        // the server's switch (AdConfigLoader) turns the reward-video row on, after the first day
        PreferenceUtil.put(MoreTabRewardAd.KEY_SWITCH, 1);
        PreferenceUtil.put("key_first_launch_when_launch_time", System.currentTimeMillis() - 2 * 24 * 3600 * 1000L);
        HomeTabActivity home = openHome();
        ShadowLooper.idleMainLooper(1500, TimeUnit.MILLISECONDS); // the home's delayed start has asked the user center (HomeHandler)
        clickTab(home, 2);
        View reward = home.findViewById(R.id.rl_item_4);
        scrollIntoSight(reward);
        assertTrue(reward.isShown() && reward.getHeight() > 0);
        assertEquals("视频奖励", words(reward));

        // signed in (what LoginPresenterImpl.saveUserInfo leaves), not a member: 立即开通 opens the payment, to refresh the membership
        RuntimeEnvironment.getApplication().getSharedPreferences(PreferenceUtils.ACCOUNT_PREFS, Context.MODE_PRIVATE).edit()
                .putString("9", "1").putString("2", "uid-1").putString("12", "cookie-1").commit();
        View buy = home.findViewById(R.id.fl_vip_buy_but);
        assertEquals("立即开通", words(buy));
        assertTrue(words(home.findViewById(R.id.rl_user_content)).contains("会员特权")); // beside the not-member icon
        scrollIntoSight(buy);
        Finger.tap(buy);
        Intent started = app.getNextStartedActivity();
        assertEquals(VipPayActivity.class.getName(), started.getComponent().getClassName());
        assertTrue(started.getBooleanExtra("refreshVipInfo", false));
    }

    @Test
    public void theBottomTabsShowTheirPages() {
        HomeTabActivity home = openHome();
        ViewPager pager = home.findViewById(R.id.content_main);
        Class<?>[] pages = {CleanFragment.class, PhoneSpaceFragmentNew.class, MoreFragment.class};
        assertEquals(0, pager.getCurrentItem()); // the clean tab first
        for (int position : new int[]{1, 2, 0}) {
            clickTab(home, position);
            assertEquals(position, pager.getCurrentItem());
            Fragment shown = null;
            for (Fragment fragment : home.getSupportFragmentManager().getFragments()) {
                if (fragment.getUserVisibleHint() && pages[position].isInstance(fragment)) {
                    shown = fragment;
                }
            }
            assertNotNull(pages[position].getSimpleName() + " is not the page shown", shown);
            assertTrue(shown.isResumed() && shown.getView().isShown());
        }
    }

    @Test
    public void gameBoostStaysClosedForANonMember() {
        HomeTabActivity home = openHome();
        assertFalse(home.findViewById(R.id.layout_vip).isShown()); // nobody is signed in: the non-member tools show
        View gameBoost = home.findViewById(R.id.fl_recommend_tools_game_up_no_vip);
        assertEquals(home.getString(R.string.game_speedup), words(gameBoost));
        scrollIntoSight(gameBoost);
        Finger.tap(gameBoost);
        settle();
        assertNull(app.getNextStartedActivity());
        View dialog = home.getSupportFragmentManager().findFragmentByTag("vipRecharge").getView();
        assertEquals(home.getString(R.string.vip_use_video), ((TextView) dialog.findViewById(R.id.tv_use_video)).getText().toString());
        assertEquals(home.getString(R.string.vip_use_vip), ((TextView) dialog.findViewById(R.id.tv_use_vip)).getText().toString());
    }

    @Test
    public void aStoredSignInThatTheUserCenterNoLongerTakesIsSignedOutOnceTheHomeOpens() {
        // What a sign-in leaves (LoginPresenterImpl.saveUserInfo: slot 9 login state, slot 2 uid, slot 12 cookie).
        RuntimeEnvironment.getApplication().getSharedPreferences(PreferenceUtils.ACCOUNT_PREFS, Context.MODE_PRIVATE).edit()
                .putString("9", "1").putString("2", "uid-1").putString("12", "cookie-1").commit();
        assertTrue(Account.getExistedInstance().isLocalExisted());
        openHome();
        ShadowLooper.idleMainLooper(1500, TimeUnit.MILLISECONDS); // the home's delayed start asks the user center (HomeHandler)
        assertFalse(Account.getExistedInstance().isLocalExisted()); // the sign-in stand-in takes no cookie
        assertFalse(Account.getExistedInstance().isCookieExisted());
    }

    @Test
    public void theTopCleanButtonOpensDeepCleanOnTheFirstHomeThenTheJunkClean() throws Exception {
        plantJunk();
        Intent[] opened = new Intent[2];
        for (int launch = 0; launch < 2; launch++) {
            HomeTabActivity home = openHome();
            View button = home.findViewById(R.id.tv_clean_btn);
            awaitReady(button);
            assertEquals("the scan found nothing to clean", 1, button.getTag());
            button.performClick();
            settle();
            opened[launch] = app.getNextStartedActivity();
            assertNotNull(opened[launch]);
        }
        assertEquals(DeepCleanActivity.class.getName(), opened[0].getComponent().getClassName());
        assertEquals(SilverActivity.class.getName(), opened[1].getComponent().getClassName());
        assertTrue(opened[1].getBooleanExtra("key_show_start_clean", false));
        assertEquals(4, opened[1].getIntExtra("from", 0));
    }

    @Test
    public void theCleanScanGoesOnToItsResultAfterTheHomeIsPausedAndResumed() throws Exception {
        plantJunk();
        HomeTabActivity home = openHome();
        controller.pause().resume(); // the user leaves the home for a moment while it scans, then comes back
        View button = home.findViewById(R.id.tv_clean_btn);
        awaitReady(button);
        assertEquals("the scan did not go on to its result", 1, button.getTag());
    }

    @Test
    public void aNotificationTypeInTheLaunchIntentOpensItsScreen() {
        // HomeTabActivity.EXTRA_NOTIFICATION, the screen, its action, an extra it carries
        Object[][] types = {
                {1, SilverActivity.class, null, "from"},
                {2, NotificationSettingsActivity.class, null, null},
                {4, TencentCleanActivity.class, "clean_wechat", null},
                {5, TencentCleanActivity.class, "clean_qq", null},
                {6, ClassifyActivity.class, "show_apk_files", null},
                {7, ClassifyActivity.class, "show_video_clean", null},
                {8, CpuCoolActivity.class, null, null},
                {9, PowerSavingActivity.class, null, null},
                {10, SpeedupActivity.class, null, null},
                {11, PicCleanActivity.class, null, "extra_key_redirect"},
                {13, VirusCleanActivity.class, null, null},
                {17, RecycleBinActivity.class, null, null},
                {18, WeatherDetailActivity.class, null, null},
                {20, DeepCleanActivity.class, "action_start_deep_clean_scan", null},
        };
        for (Object[] type : types) {
            Intent intent = new Intent().putExtra(HomeTabActivity.EXTRA_NOTIFICATION, (int) type[0]).putExtra("extra_key_redirect", 1);
            if (type == types[0]) {
                openHome(intent); // the home screen opened by the notification
            } else {
                controller.newIntent(intent); // the next ones tapped while it is open
                settle();
            }
            Intent started = app.getNextStartedActivity();
            assertNotNull("type " + type[0] + " opened nothing", started);
            assertEquals("type " + type[0], ((Class<?>) type[1]).getName(), started.getComponent().getClassName());
            assertEquals("type " + type[0], type[2], started.getAction());
            if (type[3] != null) {
                assertTrue("type " + type[0] + " lacks " + type[3], started.hasExtra((String) type[3]));
            }
        }
        controller.newIntent(new Intent().putExtra(HomeTabActivity.EXTRA_NOTIFICATION, 12));
        settle();
        assertEquals(1, ((ViewPager) controller.get().findViewById(R.id.content_main)).getCurrentItem()); // the space tab
    }

    @Test
    public void theCleanNotificationShowsAFinishedScansJunkElseScansAgain() throws Exception {
        File apk = plantJunk();
        Intent clean = new Intent().putExtra(HomeTabActivity.EXTRA_NOTIFICATION, 15); // EntryJumper JUMP_CLEAN
        openHome(clean);
        Intent first = app.getNextStartedActivity();
        assertEquals(SilverActivity.class.getName(), first.getComponent().getClassName());
        assertEquals(2, first.getIntExtra("from", 0)); // no scan yet: the screen scans
        assertFalse(first.hasExtra("key_show_start_clean"));

        long end = System.currentTimeMillis() + 30000;
        while (!ScanTaskManager.isScanFinish(ScanTaskManager.TYPE_TASK_MAIN_FOREGROUND) && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
        }
        assertTrue("the scan did not finish (" + apk + ")", ScanTaskManager.isScanFinish(ScanTaskManager.TYPE_TASK_MAIN_FOREGROUND));
        while (app.getNextStartedActivity() != null) {
        }
        controller.newIntent(new Intent(clean)); // tapped again while the home screen is open
        settle();
        Intent second = app.getNextStartedActivity();
        assertEquals(SilverActivity.class.getName(), second.getComponent().getClassName());
        assertTrue(second.getBooleanExtra("key_show_start_clean", false)); // the scan found junk: straight to cleaning
        assertFalse(second.hasExtra("from"));
    }

    @Test
    public void comingBackToTheHomeAfterAFinishedScanReplaysItOnTheScreensThreadToItsResult() throws Exception {
        plantJunk();
        CleanConfig.setHomeNeedDisplayDeepClean(false); // past the first home, which shows the deep clean (CleanFragment.onCreate)
        awaitReady(openHome().findViewById(R.id.tv_clean_btn));
        assertTrue("the junk scan did not finish", ScanTaskManager.isScanFinish(ScanTaskManager.TYPE_TASK_MAIN_FOREGROUND));
        controller.pause().stop(); // the user goes to the junk clean, then comes back to a new home

        // Which thread sets the replay's counting size, watched from the moment the clean tab's top shows its view.
        List<String> threads = Collections.synchronizedList(new ArrayList<>());
        HomeTabActivity home = openHome(new Intent(), created -> created.getSupportFragmentManager().registerFragmentLifecycleCallbacks(
                new FragmentManager.FragmentLifecycleCallbacks() {
                    @Override
                    public void onFragmentViewCreated(FragmentManager manager, Fragment fragment, View view, Bundle state) {
                        if (fragment instanceof TopCleanFragment) {
                            ((TextView) view.findViewById(R.id.tv_size)).addTextChangedListener(new TextWatcher() {
                                @Override
                                public void beforeTextChanged(CharSequence text, int start, int count, int after) {
                                }

                                @Override
                                public void onTextChanged(CharSequence text, int start, int before, int count) {
                                    threads.add(Thread.currentThread().getName());
                                }

                                @Override
                                public void afterTextChanged(Editable text) {
                                }
                            });
                        }
                    }
                }, true));
        View button = home.findViewById(R.id.tv_clean_btn);
        awaitReady(button);
        assertEquals("the replay did not end with the result shown", 1, button.getTag());
        assertTrue(threads.size() >= 10); // it counted up, a tick at a time
        assertEquals(Collections.nCopies(threads.size(), Thread.currentThread().getName()), threads);
    }

    /** Lets the clean button's scan run, for up to 30 s, until the button is ready (tag 1). */
    private static void awaitReady(View button) throws InterruptedException {
        long end = System.currentTimeMillis() + 30000;
        while (!Integer.valueOf(1).equals(button.getTag()) && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
        }
    }

    private static File plantJunk() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        File apk = new File(Environment.getExternalStorageDirectory(), "Download/old_game.apk");
        apk.getParentFile().mkdirs();
        Files.write(apk.toPath(), new byte[4096]);
        return apk;
    }
}
