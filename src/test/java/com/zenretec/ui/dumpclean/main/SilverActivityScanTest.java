package com.zenretec.ui.dumpclean.main;

import static com.zenretec.ui.dumpclean.pic.PicCleanActivityTest.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.AdapterView;
import android.widget.ExpandableListView;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;

import com.app.core.JunkDataContainer;
import com.app.core.JunkScanResult2;
import com.app.core.MainScanTask;
import com.melrevik.libclean.BackgroundDoSomethingService;
import com.melrevik.libclean.CleanFilterDao;
import com.melrevik.libclean.core.ScanTaskManager;
import com.melrevik.libclean.core.base.AbstractScanTask;
import com.melrevik.libclean.mode.InstalledAppAndRAM;
import com.melrevik.libclean.mode.JunkChild;
import com.melrevik.libclean.mode.JunkChildApk;
import com.melrevik.libclean.mode.JunkGroup;
import com.melrevik.libclean.scan.RunningCacheScan;
import com.zenretec.R;
import com.zenretec.library.datacenter.model.InstalledApp;
import com.zenretec.library.imageloader.NativeLibInitializer;
import com.zenretec.library.util.AppInfo2;
import com.zenretec.os.ActivityTracker;
import com.zenretec.testing.Finger;
import com.zenretec.ui.dumpclean.CleanLauncher;
import com.zenretec.ui.dumpclean.CleanPreferences;
import com.zenretec.ui.dumpclean.CleanSetActivity;
import com.zenretec.ui.dumpclean.CleanTrustActivity;
import com.zenretec.ui.dumpclean.GCCleanOverFragment;
import com.zenretec.ui.dumpclean.deepclean.DeepCleanActivity;
import com.zenretec.ui.home.autostart.AutoStartAuthorizeActivity;
import com.zenretec.util.CleanConfig;
import com.zenretec.util.MemoryMonitor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.function.BooleanSupplier;

/**
 * The junk job from its screen, started as EntryJumper.startSilverClean starts it ("from" 2, then
 * CleanLauncher.runCleanNow): the scan lists the planted junk by category with sizes, the user
 * unticks one item (ticked, partly ticked and unticked checks look apart) and presses the clean
 * button, the screen shows the result and only the ticked files are gone; the result's 开启自动清理 and tool cards
 * work. An APK's 忽略此目录 puts its folder on the trust list, whose 移除 takes it off; the scan result's 深度清理 opens deep
 * clean. Its title bar's 设置 opens the clean settings, whose rows flip their switches and open the trust list; its 返回 closes it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class, qualifiers = "h1600dp") // the job alone, without the app's start-up (StartAppTest runs that)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SilverActivityScanTest {
    private static final long RAM_IN_USE = 64L << 20;

    @Test
    public void theScanListsThePlantedJunkAndTheCleanButtonDeletesTheTickedItems() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ActivityTracker.setApplication(app); // as CleanApplication.attachBaseContext
        AppInfo2.setContext(app); // as CleanApplication.injectAppUtils
        ScanTaskManager.getInstance().init(6); // as CleanApplication.mainProcessInit on SDK 30+
        NativeLibInitializer.init(); // Fresco, as AppBootstrap.initAsync
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
        memory.availMem = MemoryMonitor.getInstance().getTotalMemory() - RAM_IN_USE;
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setMemoryInfo(memory);
        File oldApk = plant("Download/old_game.apk", 4096);
        File keptApk = plant("a/b/c/keep.apk", 8192);

        Intent intent = new Intent(app, SilverActivity.class);
        intent.putExtra("from", 2);
        ActivityController<SilverActivity> controller = Robolectric.buildActivity(SilverActivity.class, intent).setup();
        CleanLauncher.runCleanNow();
        SilverActivity screen = controller.get();
        FragmentManager fragments = screen.getSupportFragmentManager();
        await(() -> ScanTaskManager.isScanFinish(ScanTaskManager.TYPE_TASK_MAIN_FOREGROUND) && fragments.findFragmentByTag("scannedF") != null, "the screen shows no scan result");

        Map<String, Long> found = new TreeMap<>();
        for (JunkGroup group : ((JunkScanResult2) ScanTaskManager.getScanResult(ScanTaskManager.TYPE_TASK_MAIN_FOREGROUND)).getGroups()) {
            for (JunkChild child : group.getChildrenItems()) {
                String name = child instanceof JunkChildApk ? ((JunkChildApk) child).mApkData.mApkPath : child.name;
                found.put(group.getName() + ":" + name, child.size);
            }
        }
        assertEquals(Map.of("运行缓存:null", RAM_IN_USE / 2, "无用安装包:" + oldApk, 4096L, "无用安装包:" + keptApk, 8192L), found);

        View keptRow = row(fragments.findFragmentByTag("scannedF").getView(), "keep.apk");
        assertNotNull("the list shows no row for keep.apk", keptRow);
        keptRow.findViewById(R.id.junk_child_check).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); // the list binds its rows again
        // the ticked, the partly ticked (the APK group) and the unticked check draw in three colours
        View list = fragments.findFragmentByTag("scannedF").getView();
        Set<Integer> colours = new HashSet<>();
        for (View check : new View[]{row(list, "old_game.apk").findViewById(R.id.junk_child_check),
                row(list, "无用安装包").findViewById(R.id.header_check), row(list, "keep.apk").findViewById(R.id.junk_child_check)}) {
            colours.add(((GradientDrawable) ((ImageView) check).getDrawable().getCurrent()).getColor().getDefaultColor());
        }
        assertEquals(3, colours.size());
        screen.findViewById(R.id.btn_stop).performClick();
        await(() -> shadowOf(app).peekNextStartedService() != null, "the clean did not start");
        Intent clean = shadowOf(app).getNextStartedService();
        assertEquals(BackgroundDoSomethingService.class.getName(), clean.getComponent().getClassName());
        Robolectric.buildService(BackgroundDoSomethingService.class, clean).create().startCommand(0, 1);
        await(() -> !oldApk.exists(), "the ticked APK is still there");
        await(() -> fragments.findFragmentByTag("cleanedF") instanceof GCCleanOverFragment, "the screen shows no clean result");
        assertTrue(keptApk.exists());

        // the result page: its guide turns auto clean on and asks for auto start; a tool card's action opens the tool
        Finger.frames();
        View guide = screen.findViewById(R.id.layout_auto_clean_guide);
        assertEquals(List.of("开启自动清理"), texts(guide));
        Finger.tap(guide);
        assertEquals(AutoStartAuthorizeActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        assertTrue(CleanConfig.isAutoCleanLocalSwitch());
        View action = screen.findViewById(R.id.recommend_three).findViewById(R.id.rl_action);
        assertEquals(List.of("去清理"), texts(action));
        assertEquals("深度清理", ((TextView) screen.findViewById(R.id.recommend_three).findViewById(R.id.tv_title)).getText().toString());
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE); // else the tool asks first
        Finger.tap(action);
        assertEquals(DeepCleanActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        assertTrue(screen.isFinishing());
        controller.pause().stop().destroy();
    }

    @Test
    public void aSecondProcessOfARunningAppAddsItsMemoryToTheRunningCacheGroup() {
        // as RunningRamScanTask.scanRunningProcesses below SDK 23: the app's first process gives its row, a second one grows it
        JunkDataContainer container = new JunkDataContainer();
        InstalledAppAndRAM running = new InstalledAppAndRAM(new InstalledApp());
        running.select = 1;
        running.size = 3L << 20;
        container.put(running, MainScanTask.PROGRESS_SCAN_APK);
        running.size += 2L << 20;
        container.operationMethod(JunkDataContainer.RAM_SIZE_IN, 2L << 20);
        container.syncScanResult(AbstractScanTask.PROGRESS_DONE);
        JunkGroup group = container.getScanResult().getGroups().get(0);
        assertEquals(RunningCacheScan.TITLE, group.getName());
        assertEquals(5L << 20, group.getSize());
    }

    @Test
    public void anApksIgnoreThisFolderPutsItOnTheTrustListWhoseRemoveTakesItOffAndTheDeepCleanEntranceOpensDeepClean() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        File oldApk = plant("Download/old_game.apk", 4096);
        plant("Download/other.apk", 2048);
        plant("a/b/c/keep.apk", 8192);
        for (int i = 0; i < 40; i++) {
            plant("Download/more/" + i + ".apk", 1024); // more than the screen holds
        }
        ActivityController<SilverActivity> controller = scanned();
        SilverActivity screen = controller.get();
        FragmentManager fragments = screen.getSupportFragmentManager();

        // scrolled down into its first group, the list pins that group's header at its top
        ExpandableListView result = screen.findViewById(R.id.elv_scan_result);
        result.setSelection(result.getFlatListPosition(ExpandableListView.getPackedPositionForChild(0, 0)));
        Finger.frames();
        result.setSelection(0);
        Finger.frames();
        Finger.tap(row(screen.getWindow().getDecorView(), "old_game.apk").findViewById(R.id.junk_layout));
        Finger.frames();
        View ignore = ShadowDialog.getLatestDialog().findViewById(R.id.tv_go_details);
        assertEquals("忽略此目录", ((TextView) ignore).getText().toString());
        Finger.tap(ignore);
        Finger.frames();
        View list = fragments.findFragmentByTag("scannedF").getView();
        assertTrue(row(list, "old_game.apk") == null && row(list, "other.apk") == null && row(list, "keep.apk") != null);

        // the trust list (the clean settings' 白名单 row) shows the folder; its 移除 takes it off
        CleanTrustActivity trust = Robolectric.buildActivity(CleanTrustActivity.class).setup().get();
        assertEquals(List.of("安装包", "1", oldApk.getParent(), "移除"), texts(trust.findViewById(R.id.lv_list)));
        Finger.tap(trust.findViewById(R.id.tv_move));
        assertFalse(new CleanFilterDao(app).containsPath(oldApk.getParent()));
        assertEquals(List.of(), texts(trust.findViewById(R.id.lv_list)));

        View entrance = screen.findViewById(R.id.ll_deep_clean_entrance);
        assertEquals(List.of("深度清理"), texts(entrance));
        Finger.tap(entrance);
        assertEquals(DeepCleanActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        assertTrue(screen.isFinishing());
        controller.pause().stop().destroy();
    }

    @Test
    public void theTitleBarsSettingsOpenTheCleanSettingsWhoseRowsWorkAndItsBackCloses() {
        Application app = RuntimeEnvironment.getApplication();
        ActivityTracker.setApplication(app); // as CleanApplication.attachBaseContext
        AppInfo2.setContext(app); // as CleanApplication.injectAppUtils
        NativeLibInitializer.init(); // Fresco, as AppBootstrap.initAsync
        ActivityController<SilverActivity> controller = Robolectric.buildActivity(SilverActivity.class,
                new Intent(app, SilverActivity.class).putExtra("from", 2)).setup();
        SilverActivity screen = controller.get();
        assertEquals(List.of("设置"), texts(screen.findViewById(R.id.prl_setting)));
        Finger.tap(screen.findViewById(R.id.prl_setting));
        Intent opened = shadowOf(screen).getNextStartedActivity();
        assertEquals(CleanSetActivity.class.getName(), opened.getComponent().getClassName());

        CleanSetActivity settings = Robolectric.buildActivity(CleanSetActivity.class, opened).setup().get();
        assertEquals(List.of("清理提醒", "白名单（0）", "清理库自动更新"), texts(settings.getWindow().getDecorView()));
        Finger.tap(settings.findViewById(R.id.rl_clean_alert_set));
        Finger.tap(settings.findViewById(R.id.rl_clean_database_set));
        assertFalse(CleanPreferences.getBoolean(app, "clean_alert_set", true)); // CleanReminderScheduler.shouldAlert reads it
        assertFalse(CleanPreferences.getBoolean(app, "clean_database_update_set", true));
        Finger.tap(settings.findViewById(R.id.rl_clean_trust_set));
        assertEquals(CleanTrustActivity.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());

        assertEquals(List.of("返回"), texts(screen.findViewById(R.id.prl_back)));
        Finger.tap(screen.findViewById(R.id.prl_back));
        assertTrue(screen.isFinishing());
        controller.pause().stop().destroy();
    }

    /** The junk screen, started as EntryJumper.startSilverClean starts it, once it shows its scan of the planted files. */
    static ActivityController<SilverActivity> scanned() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ActivityTracker.setApplication(app); // as CleanApplication.attachBaseContext
        AppInfo2.setContext(app); // as CleanApplication.injectAppUtils
        ScanTaskManager.getInstance().init(6); // as CleanApplication.mainProcessInit on SDK 30+
        NativeLibInitializer.init(); // Fresco, as AppBootstrap.initAsync
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ActivityController<SilverActivity> controller = Robolectric.buildActivity(SilverActivity.class,
                new Intent(app, SilverActivity.class).putExtra("from", 2)).setup();
        CleanLauncher.runCleanNow();
        FragmentManager fragments = controller.get().getSupportFragmentManager();
        await(() -> ScanTaskManager.isScanFinish(ScanTaskManager.TYPE_TASK_MAIN_FOREGROUND) && fragments.findFragmentByTag("scannedF") != null, "the screen shows no scan result");
        Finger.frames();
        return controller;
    }

    static File plant(String path, int size) throws Exception {
        File file = new File(Environment.getExternalStorageDirectory(), path);
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), new byte[size]);
        return file.getAbsoluteFile();
    }

    /** The list row that shows the name. */
    static View row(View view, String name) {
        if (view instanceof TextView && name.contentEquals(((TextView) view).getText())) {
            while (view.getParent() instanceof View && !(view.getParent() instanceof AdapterView)) {
                view = (View) view.getParent();
            }
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = row(((ViewGroup) view).getChildAt(i), name);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    static void await(BooleanSupplier done, String message) throws InterruptedException {
        long end = System.currentTimeMillis() + 30000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(150)); // the presenter polls every 150 ms
        }
        assertTrue(message, done.getAsBoolean());
    }
}
