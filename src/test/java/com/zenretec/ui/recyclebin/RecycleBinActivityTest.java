package com.zenretec.ui.recyclebin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ShortcutManager;
import android.os.Environment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.melrevik.libclean.recyclebin.IRecycleBinPresenter;
import com.melrevik.libclean.recyclebin.RecycleBinConfig;
import com.melrevik.libclean.recyclebin.RecycleBinPresenterFactory;
import com.melrevik.libclean.tencent.model.FileInfo;
import com.zenretec.R;
import com.zenretec.library.imageloader.NativeLibInitializer;
import com.zenretec.library.util.AppInfo2;
import com.zenretec.os.ActivityTracker;
import com.zenretec.testing.Finger;
import com.zenretec.ui.widget.MarketDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

/** The photo recycle bin screen, opened as the home screen opens it (HomeTabActivity type 17, MoreFragment: a plain intent). */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class) // the job alone, without the app's start-up (StartAppTest runs that)
public class RecycleBinActivityTest {

    @Test
    public void aBinnedPictureIsListedAndRestoreBringsItBack() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ActivityTracker.setApplication(app); // as CleanApplication.attachBaseContext
        AppInfo2.setContext(app); // as CleanApplication.injectAppUtils
        NativeLibInitializer.init(); // as AppBootstrap.initAsync (Fresco, for the grid's pictures)
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        File picture = new File(Environment.getExternalStorageDirectory(), "DCIM/Camera/IMG_7.jpg");
        picture.getParentFile().mkdirs();
        Files.write(picture.toPath(), new byte[300]);
        // the picture clean puts a deleted picture in the bin so
        IRecycleBinPresenter<?> bin = RecycleBinPresenterFactory.getDefaultPresenter();
        emptyBin(bin); // the bin is the process's: other tests leave pictures in it
        CountDownLatch binned = new CountDownLatch(1);
        bin.doRecyclingFile(List.of(new FileInfo(picture.getPath(), 0, 300)), (ok, looper) -> binned.countDown());
        assertTrue(binned.await(10, TimeUnit.SECONDS));
        assertFalse(picture.exists());

        ActivityController<RecycleBinActivity> controller =
                Robolectric.buildActivity(RecycleBinActivity.class, new Intent(app, RecycleBinActivity.class)).setup();
        RecycleBinActivity activity = controller.get();
        Dialog tips = ShadowDialog.getLatestDialog(); // the first visit's tips
        TextView cancel = tips.findViewById(R.id.tv_recycle_bin_cancel);
        assertEquals("取消", cancel.getText().toString());
        Finger.tap(cancel);
        assertFalse(tips.isShowing());
        RecyclerView grid = activity.findViewById(R.id.rv_list);
        waitFor(() -> grid.getChildCount() == 1);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ll_but_layout).getVisibility());

        Set<File> before = dcimPictures();
        TextView all = activity.findViewById(R.id.tv_check_all);
        assertEquals("全选", all.getText().toString());
        Finger.tap(all);
        TextView reset = activity.findViewById(R.id.tv_reset);
        assertEquals("恢复1张", reset.getText().toString());
        Finger.tap(reset);
        waitFor(() -> dcimPictures().size() > before.size() && bin.getData().isEmpty());
        Set<File> restored = dcimPictures();
        restored.removeAll(before);
        assertEquals(1, restored.size());
        assertEquals(300, restored.iterator().next().length());
        waitFor(() -> grid.getChildCount() == 0);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ll_pic_rb_empty).getVisibility());
        String[] left = new File(bin.getRecycleBinPath()).list();
        assertEquals(0, left == null ? 0 : left.length);
        assertEquals("恢复", reset.getText().toString());
        assertEquals("删除", ((TextView) activity.findViewById(R.id.tv_delete)).getText().toString());
        controller.pause().stop().destroy();
    }

    @Test
    public void theTipsAndThePageAddTheBinToTheDesktopAndBackCloses() {
        Application app = RuntimeEnvironment.getApplication();
        ActivityTracker.setApplication(app); // as CleanApplication.attachBaseContext
        AppInfo2.setContext(app); // as CleanApplication.injectAppUtils
        NativeLibInitializer.init(); // as AppBootstrap.initAsync
        ShortcutManager shortcuts = app.getSystemService(ShortcutManager.class);
        ActivityController<RecycleBinActivity> controller =
                Robolectric.buildActivity(RecycleBinActivity.class, new Intent(app, RecycleBinActivity.class)).setup();
        RecycleBinActivity activity = controller.get();
        Dialog tips = ShadowDialog.getLatestDialog(); // the first visit's tips
        TextView add = tips.findViewById(R.id.tv_recycle_bin_add_shortcut);
        assertEquals("添加到桌面", add.getText().toString());
        Finger.tap(add);
        assertFalse(tips.isShowing());
        assertEquals("回收站", shortcuts.getPinnedShortcuts().get(0).getShortLabel().toString());
        Dialog added = ShadowDialog.getLatestDialog();
        assertTrue(added instanceof MarketDialog && added.isShowing());
        added.dismiss();

        TextView pageAdd = activity.findViewById(R.id.tv_add_shortcut);
        assertEquals("添加到桌面", pageAdd.getText().toString());
        Finger.tap(pageAdd);
        Dialog pageAdded = ShadowDialog.getLatestDialog();
        assertTrue(pageAdded != added && pageAdded instanceof MarketDialog && pageAdded.isShowing());

        Finger.tap(activity.findViewById(R.id.img_back));
        assertTrue(activity.isFinishing());
        controller.pause().stop().destroy();
    }

    /** The deleted-photos notice (AlbumFileObserver opens it): an upward swipe only dismisses it (a tap opens the app's bin). */
    @Test
    public void swipingTheDeletedPhotosNoticeUpDismissesItWithoutOpeningTheApp() {
        Application app = RuntimeEnvironment.getApplication();
        ActivityTracker.setApplication(app); // as CleanApplication.attachBaseContext
        AppInfo2.setContext(app); // as CleanApplication.injectAppUtils
        AlbumDelNotification notice = Robolectric.buildActivity(AlbumDelNotification.class,
                new Intent(app, AlbumDelNotification.class)).setup().get();
        View card = notice.findViewById(R.id.root_view);
        View window = card.getRootView();
        int[] at = new int[2];
        card.getLocationInWindow(at);
        float x = at[0] + card.getWidth() / 2f;
        float y = at[1] + card.getHeight() / 2f; // the finger on the card, through the window
        long down = SystemClock.uptimeMillis();
        window.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        window.dispatchTouchEvent(MotionEvent.obtain(down, down + 30, MotionEvent.ACTION_MOVE, x, y - 100, 0));
        window.dispatchTouchEvent(MotionEvent.obtain(down, down + 60, MotionEvent.ACTION_UP, x, y - 100, 0));
        assertTrue(notice.isFinishing());
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    private static void emptyBin(IRecycleBinPresenter<?> bin) throws InterruptedException {
        File[] left = new File(bin.getRecycleBinPath()).listFiles();
        for (File file : left == null ? new File[0] : left) {
            file.delete();
        }
        CountDownLatch loaded = new CountDownLatch(1);
        IRecycleBinPresenter.OnDataChangedListener listener = (list, looper) -> loaded.countDown();
        bin.registerDataChangeListener(listener);
        bin.onInitData();
        long end = System.currentTimeMillis() + 10000;
        while (loaded.getCount() > 0 && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        bin.unregisterDataChangeListener(listener);
    }

    /** where the bin restores pictures to */
    private static Set<File> dcimPictures() {
        File[] files = new File(RecycleBinConfig.getInstance(null).getDcimPath()).listFiles((dir, name) -> name.endsWith(".jpg"));
        return new HashSet<>(Arrays.asList(files == null ? new File[0] : files));
    }

    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        assertTrue("timed out", condition.getAsBoolean());
    }
}
