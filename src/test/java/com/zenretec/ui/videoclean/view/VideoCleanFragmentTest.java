package com.zenretec.ui.videoclean.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.zenretec.R;
import com.zenretec.library.imageloader.NativeLibInitializer;
import com.zenretec.library.util.AppInfo2;
import com.zenretec.os.ActivityTracker;
import com.zenretec.testing.Finger;
import com.zenretec.ui.slidemenu.ClassifyActivity;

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
import java.time.Duration;

/**
 * Video clean, opened as the home screen opens it (HomeTabActivity, the home grid, EntryJumper.startVideoClean:
 * ClassifyActivity, action show_video_clean). The scan takes each app's video cache paths from the rules database
 * (assets/filepath.db, which this copy lacks; its names decrypt only with the native key), so here it finds none.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class) // the job alone, without the app's start-up (StartAppTest runs that)
public class VideoCleanFragmentTest {

    @Test
    public void withoutTheRulesDatabaseTheScanEndsOnNoCache() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ActivityTracker.setApplication(app); // as CleanApplication.attachBaseContext
        AppInfo2.setContext(app); // as CleanApplication.injectAppUtils
        NativeLibInitializer.init(); // as AppBootstrap.initAsync (Fresco)
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        File video = new File(Environment.getExternalStorageDirectory(), "DCIM/Camera/VID_1.mp4");
        video.getParentFile().mkdirs();
        Files.write(video.toPath(), new byte[4096]);

        Intent intent = new Intent(app, ClassifyActivity.class).setAction(ClassifyActivity.SHOW_VIDEO_CLEAN);
        ActivityController<ClassifyActivity> controller = Robolectric.buildActivity(ClassifyActivity.class, intent).setup();
        View screen = controller.get().findViewById(R.id.fragmentContainer);
        TextView desc = null;
        for (int i = 0; i < 200 && desc == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            desc = screen.findViewById(R.id.tv_clean_desc);
        }
        assertTrue("no result shown", desc != null);
        assertEquals("没有发现短视频缓存", desc.getText().toString());
        assertEquals(View.GONE, screen.findViewById(R.id.ll_bottom_container).getVisibility());
        assertTrue(video.exists());
        ImageButton back = screen.findViewById(R.id.ib_top_back);
        assertEquals("返回", back.getContentDescription().toString());
        assertNotNull(back.getDrawable());
        Finger.tap(back);
        assertTrue(controller.get().isFinishing());
        controller.pause().stop().destroy();
    }
}
