package com.zenretec.ui.dumpclean.main;

import static com.zenretec.ui.dumpclean.main.SilverActivityScanTest.plant;
import static com.zenretec.ui.dumpclean.main.SilverActivityScanTest.row;
import static com.zenretec.ui.dumpclean.main.SilverActivityScanTest.scanned;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.view.View;

import com.zenretec.R;
import com.zenretec.testing.Finger;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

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
        plant("Download/old_game.apk", 4096);
        plant("Downloads/saved.apk", 2048);
        ActivityController<SilverActivity> controller = scanned();
        SilverActivity screen = controller.get();

        Finger.tap(row(screen.getWindow().getDecorView(), "old_game.apk").findViewById(R.id.junk_layout));
        Finger.frames();
        Finger.tap(ShadowDialog.getLatestDialog().findViewById(R.id.tv_go_details)); // 忽略此目录
        Finger.frames();
        View list = screen.getSupportFragmentManager().findFragmentByTag("scannedF").getView();
        assertNull(row(list, "old_game.apk"));
        assertNotNull("the APK in Downloads left the list", row(list, "saved.apk"));
        controller.pause().stop().destroy();
    }
}
