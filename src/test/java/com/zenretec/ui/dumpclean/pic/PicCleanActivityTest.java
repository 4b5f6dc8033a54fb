package com.zenretec.ui.dumpclean.pic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.app.core.PicCleanManager;
import com.zenretec.R;
import com.zenretec.library.imageloader.NativeLibInitializer;
import com.zenretec.library.util.AppInfo2;
import com.zenretec.library.util.CommonConstants;
import com.zenretec.os.ActivityTracker;
import com.zenretec.ui.dumpclean.EntryJumper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** The picture clean screen, opened as the home screen's picture tool opens it (EntryJumper type 6), lists the planted pictures. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class) // the job alone, without the app's start-up (StartAppTest runs that)
public class PicCleanActivityTest {

    @Test
    public void theScreenListsThePlantedPictures() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ActivityTracker.setApplication(app); // as CleanApplication.attachBaseContext
        AppInfo2.setContext(app); // as CleanApplication.injectAppUtils
        NativeLibInitializer.init(); // Fresco, as AppBootstrap.initAsync
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        PicCleanManager.getInstance().setLastScanTime(0); // no earlier result in this process
        plant("pictures/screenshots/shot.png", 2048); // ImageFileUtils.getScreenshotScanPaths
        plant("pictures/weixin/wx.jpg", 3072); // ImageFileUtils.getWxPicScanPaths

        FragmentActivity home = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        EntryJumper.getInstance().jump(home, 6); // as CleanFragment's fl_recommend_tools_pic
        shadowOf(Looper.getMainLooper()).idle();
        Intent opened = shadowOf(home).getNextStartedActivity();
        assertEquals(PicCleanActivity.class.getName(), opened.getComponent().getClassName());
        PicCleanActivity screen = Robolectric.buildActivity(PicCleanActivity.class, opened).setup().get();

        // the scan thread marks the end, then posts the final counts to the screen
        long end = System.currentTimeMillis() + 30000;
        String shown = "";
        while (!(PicCleanManager.getInstance().isScanEnded() && shown.contains("|已扫描2张图片|")
                && shown.contains("|截图|2.00KB|") && shown.contains("|微信图片|3.00KB|"))
                && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            shown = String.join("|", texts(screen.findViewById(R.id.rv_content)));
        }
        assertTrue("the scan did not end", PicCleanManager.getInstance().isScanEnded());
        assertTrue(shown, shown.contains("|已扫描2张图片|"));
        assertTrue(shown, shown.contains("|截图|2.00KB|"));
        assertTrue(shown, shown.contains("|微信图片|3.00KB|"));
    }

    /** The texts shown in a view tree, in layout order (the other clean-screen tests read screens with it too). */
    public static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        if (view instanceof TextView && view.isShown()) {
            texts.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts;
    }

    private static void plant(String path, int size) throws Exception {
        File file = new File(CommonConstants.SDCard, path); // the storage root as the scan reads it, fixed at its first use in the process
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), new byte[size]);
    }
}
