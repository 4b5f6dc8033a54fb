package com.zenretec.ui.dumpclean.main;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;

import androidx.lifecycle.Lifecycle;

import com.app.core.JunkScanResult2;
import com.melrevik.libclean.core.ScanTaskManager;
import com.melrevik.libclean.mode.JunkChildApk;
import com.melrevik.libclean.mode.JunkChild;
import com.melrevik.libclean.mode.JunkGroup;
import com.zenretec.library.util.AppInfo2;
import com.zenretec.os.ActivityTracker;
import com.zenretec.ui.dumpclean.CleanLauncher;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/** The junk scan from its screen, started as EntryJumper.startSilverClean starts it ("from" 2, then CleanLauncher.runCleanNow). */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class) // the job alone, without the app's start-up (StartAppTest runs that)
public class SilverActivityScanTest {

    @Test
    public void theScreenResumesAndItsScanFindsThePlantedApk() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ActivityTracker.setApplication(app); // as CleanApplication.attachBaseContext
        AppInfo2.setContext(app); // as CleanApplication.injectAppUtils
        ScanTaskManager.getInstance().init(6); // as CleanApplication.mainProcessInit on SDK 30+
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        File apk = new File(Environment.getExternalStorageDirectory(), "Download/old_game.apk");
        apk.getParentFile().mkdirs();
        Files.write(apk.toPath(), new byte[4096]);

        Intent intent = new Intent(app, SilverActivity.class);
        intent.putExtra("from", 2);
        ActivityController<SilverActivity> controller = Robolectric.buildActivity(SilverActivity.class, intent).setup();
        CleanLauncher.runCleanNow();
        assertTrue(controller.get().getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.RESUMED));

        long end = System.currentTimeMillis() + 30000;
        while (!ScanTaskManager.isScanFinish(4) && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue("the scan did not finish", ScanTaskManager.isScanFinish(4));
        JunkScanResult2 result = (JunkScanResult2) ScanTaskManager.getScanResult(4);
        List<String> found = new ArrayList<>();
        for (JunkGroup group : result.getGroups()) {
            for (JunkChild child : group.getChildrenItems()) {
                found.add(group.getName() + ":" + (child instanceof JunkChildApk ? ((JunkChildApk) child).mApkData.mApkPath : child.name));
            }
        }
        assertTrue(found.toString(), found.stream().anyMatch(s -> s.endsWith(":" + apk.getAbsolutePath())));
        controller.pause().stop().destroy();
    }
}
