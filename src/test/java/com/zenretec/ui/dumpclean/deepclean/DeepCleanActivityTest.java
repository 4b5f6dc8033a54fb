package com.zenretec.ui.dumpclean.deepclean;

import static com.zenretec.ui.dumpclean.pic.PicCleanActivityTest.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.app.core.JunkScanResult;
import com.melrevik.libclean.BackgroundDoSomethingService;
import com.melrevik.libclean.core.ScanTaskManager;
import com.melrevik.libclean.mode.JunkGroup;
import com.melrevik.libclean.utils.CleanRamPrefs;
import com.zenretec.R;
import com.zenretec.library.imageloader.NativeLibInitializer;
import com.zenretec.library.util.AppInfo2;
import com.zenretec.os.ActivityTracker;
import com.zenretec.testing.Finger;
import com.zenretec.ui.dumpclean.DeepCleanOverFragment;
import com.zenretec.ui.dumpclean.EntryJumper;
import com.zenretec.ui.dumpclean.FileDetailsActivityPaths;
import com.zenretec.util.MemoryMonitor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * The deep clean job from its screen, opened as the home grid's deep clean tile opens it (action
 * "action_start_deep_clean_scan", as EntryJumper type 15 builds it). Without the clean
 * database's key (a missing native library) its scan finds only the running cache: the clean-all
 * button hands it to the clean service, the screen shows the result and its 返回 closes it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class) // the job alone, without the app's start-up (StartAppTest runs that)
public class DeepCleanActivityTest {
    private static final long RAM_IN_USE = 64L << 20;

    @Test
    public void theScanFindsTheRunningCacheTheCleanAllButtonCleansItAndBackCloses() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ActivityTracker.setApplication(app); // as CleanApplication.attachBaseContext
        AppInfo2.setContext(app); // as CleanApplication.injectAppUtils
        ScanTaskManager.getInstance().init(6); // as CleanApplication.mainProcessInit on SDK 30+
        NativeLibInitializer.init(); // Fresco, as AppBootstrap.initAsync
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
        memory.availMem = MemoryMonitor.getInstance().getTotalMemory() - RAM_IN_USE;
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setMemoryInfo(memory);
        long start = System.currentTimeMillis();

        FragmentActivity home = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        EntryJumper.getInstance().jump(home, 15);
        shadowOf(Looper.getMainLooper()).idle();
        Intent opened = shadowOf(home).getNextStartedActivity();
        ActivityController<DeepCleanActivity> controller = Robolectric.buildActivity(DeepCleanActivity.class, opened).setup();
        DeepCleanActivity screen = controller.get();
        FragmentManager fragments = screen.getSupportFragmentManager();
        await(() -> "scanFinish".equals(screen.findViewById(R.id.btn_stop).getTag()), "the scan did not finish");

        JunkGroup ram = ((JunkScanResult) ScanTaskManager.getScanResult(ScanTaskManager.TYPE_TASK_DEEP_CLEAN)).getGroups().get(0);
        assertEquals("运行缓存", ram.getName());
        assertEquals(RAM_IN_USE / 2, ram.getSize());

        screen.findViewById(R.id.btn_stop).performClick();
        await(() -> shadowOf(app).peekNextStartedService() != null, "the clean did not start");
        Intent clean = shadowOf(app).getNextStartedService();
        assertEquals(BackgroundDoSomethingService.class.getName(), clean.getComponent().getClassName());
        Robolectric.buildService(BackgroundDoSomethingService.class, clean).create().startCommand(0, 1);
        await(() -> CleanRamPrefs.getLastCleanRamTime() >= start, "the running cache was not cleaned");
        await(() -> fragments.findFragmentByTag("cleanedF") instanceof DeepCleanOverFragment, "the screen shows no clean result");
        assertEquals(List.of("返回"), texts(screen.findViewById(R.id.prl_back)));
        Finger.tap(screen.findViewById(R.id.prl_back));
        assertTrue(screen.isFinishing());
        controller.pause().stop().destroy();
    }

    @Test
    public void theResidualsPathListShowsItsPathsAndItsBackButtonCloses() throws Exception {
        File dir = new File(RuntimeEnvironment.getApplication().getFilesDir(), "residual");
        dir.mkdirs();
        // the intent of the residual dialog's file count (DeepCleanExpandableListViewAdapter.showResidualDialog)
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FileDetailsActivityPaths.class)
                .putExtra("title_name", "残留").putStringArrayListExtra("dirs", new ArrayList<>(List.of(dir.getPath())));
        FileDetailsActivityPaths screen = Robolectric.buildActivity(FileDetailsActivityPaths.class, intent).setup().get();
        assertEquals(1, ((ListView) screen.findViewById(R.id.lv_file)).getAdapter().getCount());
        View back = screen.findViewById(R.id.ibtn_left_back);
        assertEquals("返回", back.getContentDescription());
        Finger.tap(back);
        assertTrue(screen.isFinishing());
    }

    private static void await(BooleanSupplier done, String message) throws InterruptedException {
        long end = System.currentTimeMillis() + 30000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(150));
        }
        assertTrue(message, done.getAsBoolean());
    }
}
