package com.zenretec.ui.home.phonespace;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.ViewGroup;
import android.widget.GridView;

import androidx.viewpager.widget.ViewPager;

import com.melrevik.libclean.core.ScanTaskManager;
import com.zenretec.R;
import com.zenretec.library.imageloader.NativeLibInitializer;
import com.zenretec.library.util.AppInfo2;
import com.zenretec.os.ActivityTracker;
import com.zenretec.targetsdk.PermissionManager;
import com.zenretec.ui.filebrowser.FileImageActivity;
import com.zenretec.ui.filebrowser.FileImageActivityTest.MediaStoreProvider;
import com.zenretec.ui.home.HomeTabActivity;
import com.zenretec.ui.home.view.ClassificationProgress;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * The home screen's space tab: after its scan the storage bar shows the planted files' sizes per category, and the
 * picture tab's folder opens the folder's screen.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class) // the job alone, without the app's start-up (StartAppTest runs that)
public class PhoneSpaceTabTest {
    private static final File SDCARD = Environment.getExternalStorageDirectory();

    private static void plant(String path, int size) throws Exception {
        File file = new File(SDCARD, path);
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), new byte[size]);
    }

    @Test
    public void theSpaceTabShowsEachCategorysSizeAndOpensAPictureFolder() throws Exception {
        Application application = RuntimeEnvironment.getApplication();
        ActivityTracker.setApplication(application); // as CleanApplication.attachBaseContext
        AppInfo2.setContext(application); // as CleanApplication.injectAppUtils
        ScanTaskManager.getInstance().init(6); // as CleanApplication.mainProcessInit on SDK 30+
        NativeLibInitializer.init(); // Fresco for the avatar and picture views: AppBootstrap.initAsync
        ShadowApplication app = shadowOf(application);
        app.grantPermissions(PermissionManager.STORAGE_PERMISSIONS); // the splash had them granted (StartAppTest)
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowStatFs.registerStats(SDCARD, 1 << 20, 1 << 19, 1 << 19); // a 4 GB card, half of it free
        plant("Pictures/Trip/a.jpg", 700);
        plant("Movies/v.mp4", 3000);
        plant("Music/m.mp3", 2000);
        plant("Download/game.apk", 4096);
        plant("Documents/notes.txt", 100);
        plant("Documents/old.zip", 200);
        MediaStoreProvider.indexed = List.of(new File(SDCARD, "Pictures/Trip/a.jpg"), new File(SDCARD, "Movies/v.mp4"),
                new File(SDCARD, "Music/m.mp3"));
        Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStore.AUTHORITY);

        // As NavigationActivity opens it (HomeTabActivityTest.openHome); its animations then run only as the clock moves.
        HomeTabActivity home = Robolectric.buildActivity(HomeTabActivity.class,
                new Intent(application, HomeTabActivity.class)).setup().get();
        ShadowChoreographer.setPaused(true);
        ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS);
        ((ViewGroup) home.findViewById(R.id.bottom_view)).getChildAt(1).performClick(); // the 空间 tab
        ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS);

        ClassificationProgress bar = home.findViewById(R.id.progress_disk_moveable);
        assertTrue(bar.isShown());
        Map<Integer, Long> sizes = bar.sizes;
        long end = System.currentTimeMillis() + 30000;
        while (!Long.valueOf(4096).equals(sizes.get(3)) && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
        }
        // pictures, music, videos, apks, documents and archives, other, free (ClassificationProgress's types)
        assertEquals(Long.valueOf(700), sizes.get(0));
        assertEquals(Long.valueOf(2000), sizes.get(1));
        assertEquals(Long.valueOf(3000), sizes.get(2));
        assertEquals(Long.valueOf(4096), sizes.get(3));
        assertEquals(Long.valueOf(300), sizes.get(4));
        assertEquals(Long.valueOf((1L << 31) - 700 - 2000 - 3000 - 4096 - 300), sizes.get(5));
        assertEquals(Long.valueOf(1L << 31), sizes.get(6));
        assertTrue(home.findViewById(R.id.ll_classification).isShown());

        ((ViewPager) home.findViewById(R.id.view_pager)).setCurrentItem(1); // the 图片 tab
        ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS);
        GridView folders = home.findViewById(R.id.gv_image);
        end = System.currentTimeMillis() + 10000;
        while (folders.getAdapter() == null && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
        }
        assertEquals("Trip", folders.getAdapter().getItem(0));
        folders.performItemClick(null, 0, 0);
        ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS);
        Intent opened = app.getNextStartedActivity();
        assertNotNull(opened);
        assertEquals(FileImageActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(0, opened.getIntExtra("index", -1));
    }
}
