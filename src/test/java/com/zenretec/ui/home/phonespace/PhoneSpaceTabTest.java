package com.zenretec.ui.home.phonespace;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.format.Formatter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.TextView;

import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.melrevik.libclean.core.ScanTaskManager;
import com.zenretec.R;
import com.zenretec.library.imageloader.NativeLibInitializer;
import com.zenretec.library.util.AppInfo2;
import com.ogaclejapan.smarttablayout.SmartTabLayout;
import com.zenretec.os.ActivityTracker;
import com.zenretec.targetsdk.PermissionManager;
import com.zenretec.testing.Finger;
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
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * The home screen's space tab: after its scan the storage bar shows the planted files' sizes per category, the
 * picture tab's folder opens the folder's screen, and each file page lists its files, whose videos can be deleted.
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

    /** Opens the home screen's 空间 tab on a phone holding the given files; the ones named media are in its media store. */
    private static HomeTabActivity openSpaceTab(List<String> files, List<Integer> sizes, List<String> media)
            throws Exception {
        Application application = RuntimeEnvironment.getApplication();
        ActivityTracker.setApplication(application); // as CleanApplication.attachBaseContext
        AppInfo2.setContext(application); // as CleanApplication.injectAppUtils
        ScanTaskManager.getInstance().init(6); // as CleanApplication.mainProcessInit on SDK 30+
        NativeLibInitializer.init(); // Fresco for the avatar and picture views: AppBootstrap.initAsync
        ShadowApplication app = shadowOf(application);
        app.grantPermissions(PermissionManager.STORAGE_PERMISSIONS); // the splash had them granted (StartAppTest)
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowStatFs.registerStats(SDCARD, 1 << 20, 1 << 19, 1 << 19); // a 4 GB card, half of it free
        List<File> indexed = new ArrayList<>();
        for (int i = 0; i < files.size(); i++) {
            plant(files.get(i), sizes.get(i));
            if (media.contains(files.get(i))) {
                indexed.add(new File(SDCARD, files.get(i)));
            }
        }
        MediaStoreProvider.indexed = indexed;
        Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStore.AUTHORITY);

        // As NavigationActivity opens it (HomeTabActivityTest.openHome); its animations then run only as the clock moves.
        HomeTabActivity home = Robolectric.buildActivity(HomeTabActivity.class,
                new Intent(application, HomeTabActivity.class)).setup().get();
        ShadowChoreographer.setPaused(true);
        ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS);
        ((ViewGroup) home.findViewById(R.id.bottom_view)).getChildAt(1).performClick(); // the 空间 tab
        ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS);
        return home;
    }

    @Test
    public void theSpaceTabShowsEachCategorysSizeAndOpensAPictureFolder() throws Exception {
        HomeTabActivity home = openSpaceTab(
                List.of("Pictures/Trip/a.jpg", "Movies/v.mp4", "Music/m.mp3", "Download/game.apk", "Documents/notes.txt",
                        "Documents/old.zip"), List.of(700, 3000, 2000, 4096, 100, 200),
                List.of("Pictures/Trip/a.jpg", "Movies/v.mp4", "Music/m.mp3"));
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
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

    /** Each file page of the tab lists its files, a row showing the file's name and size. */
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Test
    public void eachFilePageListsItsFilesByNameAndSize() throws Exception {
        HomeTabActivity home = openSpaceTab(
                List.of("Movies/trip.mp4", "Music/song.mp3", "Documents/notes.txt", "Download/game.apk", "Download/old.zip"),
                List.of(3000, 2000, 100, 4096, 200), List.of("Movies/trip.mp4", "Music/song.mp3"));
        ViewPager pager = home.findViewById(R.id.view_pager);
        FragmentPagerAdapter pages = (FragmentPagerAdapter) pager.getAdapter();
        // 最近, 视频, 音乐, 文档, 安装包, 压缩包 (图片 and 应用 are the pages between them)
        int[] page = {0, 2, 3, 5, 6, 7};
        int[] nameId = {R.id.tv_name, R.id.tv_video_name, R.id.tv_music_name, R.id.tv_name, R.id.tv_name, R.id.tv_name};
        int[] sizeId = {R.id.tv_size, R.id.tv_video_size, R.id.tv_music_size, R.id.tv_size, R.id.tv_size, R.id.tv_size};
        String[] name = {"song.mp3", "trip.mp4", "song.mp3", "notes.txt", "game.apk", "old.zip"};
        long[] size = {2000, 3000, 2000, 100, 4096, 200};
        for (int i = 0; i < page.length; i++) {
            Finger.tap(((SmartTabLayout) home.findViewById(R.id.tab_container)).getTabAt(page[i]));
            Finger.frames();
            View view = pages.getItem(page[i]).getView();
            TextView nameView = null;
            long end = System.currentTimeMillis() + 10000;
            while ((nameView = view.findViewById(nameId[i])) == null && System.currentTimeMillis() < end) {
                Thread.sleep(20);
                ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
            }
            assertNotNull(name[i], nameView);
            assertEquals(name[i], nameView.getText().toString());
            assertEquals(name[i], Formatter.formatFileSize(home, size[i]),
                    ((TextView) view.findViewById(sizeId[i])).getText().toString());
        }

        // 视频: 全选, then the delete icon and the dialog's delete delete the video
        Finger.tap(((SmartTabLayout) home.findViewById(R.id.tab_container)).getTabAt(2));
        Finger.frames();
        View videos = pages.getItem(2).getView();
        Finger.tap(videos.findViewById(R.id.tv_operation_all_select));
        Finger.frames();
        assertTrue(((CheckBox) videos.findViewById(R.id.cb_checked)).isChecked());
        Finger.tap(videos.findViewById(R.id.iv_operation_delete));
        Finger.frames();
        Finger.tap(ShadowDialog.getLatestDialog().findViewById(R.id.dialog_del));
        File video = new File(SDCARD, "Movies/trip.mp4");
        long end = System.currentTimeMillis() + 10000;
        while (video.exists() && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
        assertFalse(video.exists());
    }
}
