package com.zenretec.ui.dumpclean.main;

import static com.zenretec.ui.dumpclean.main.SilverActivityScanTest.await;
import static com.zenretec.ui.dumpclean.main.SilverActivityScanTest.plant;
import static com.zenretec.ui.dumpclean.main.SilverActivityScanTest.row;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.app.Application;
import android.content.Intent;
import android.os.Environment;
import android.view.View;

import androidx.fragment.app.FragmentManager;

import com.melrevik.libclean.core.ScanTaskManager;
import com.zenretec.R;
import com.zenretec.library.imageloader.NativeLibInitializer;
import com.zenretec.library.util.AppInfo2;
import com.zenretec.os.ActivityTracker;
import com.zenretec.testing.Finger;
import com.zenretec.ui.dumpclean.CleanLauncher;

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

/**
 * The junk scan's 忽略此目录 on an APK takes that folder's APKs off the list, and no others: a folder whose name only
 * starts the same (Download, Downloads) keeps its APKs. A class of its own, as the scan task is one for the process.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class, qualifiers = "h1600dp") // the job alone, without the app's start-up (StartAppTest runs that)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SilverActivityIgnoreFolderTest {

    @Test
    public void anApksIgnoreThisFolderLeavesTheApksOfAFolderWhoseNameStartsTheSame() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ActivityTracker.setApplication(app); // as CleanApplication.attachBaseContext
        AppInfo2.setContext(app); // as CleanApplication.injectAppUtils
        ScanTaskManager.getInstance().init(6); // as CleanApplication.mainProcessInit on SDK 30+
        NativeLibInitializer.init(); // Fresco, as AppBootstrap.initAsync
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        plant("Download/old_game.apk", 4096);
        plant("Downloads/saved.apk", 2048);
        ActivityController<SilverActivity> controller = Robolectric.buildActivity(SilverActivity.class,
                new Intent(app, SilverActivity.class).putExtra("from", 2)).setup();
        CleanLauncher.runCleanNow();
        SilverActivity screen = controller.get();
        FragmentManager fragments = screen.getSupportFragmentManager();
        await(() -> ScanTaskManager.isScanFinish(4) && fragments.findFragmentByTag("scannedF") != null, "the screen shows no scan result");
        Finger.frames();

        Finger.tap(row(screen.getWindow().getDecorView(), "old_game.apk").findViewById(R.id.junk_layout));
        Finger.frames();
        Finger.tap(ShadowDialog.getLatestDialog().findViewById(R.id.tv_go_details)); // 忽略此目录
        Finger.frames();
        View list = fragments.findFragmentByTag("scannedF").getView();
        assertNull(row(list, "old_game.apk"));
        assertNotNull("the APK in Downloads left the list", row(list, "saved.apk"));
        controller.pause().stop().destroy();
    }
}
