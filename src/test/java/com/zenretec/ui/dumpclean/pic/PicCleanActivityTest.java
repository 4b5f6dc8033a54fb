package com.zenretec.ui.dumpclean.pic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.app.core.PicCleanManager;
import com.melrevik.libclean.pic.similar.BitmapBO;
import com.melrevik.libclean.recyclebin.RecycleBinPresenterFactory;
import com.zenretec.R;
import com.zenretec.library.imageloader.NativeLibInitializer;
import com.zenretec.library.util.AppInfo2;
import com.zenretec.library.util.CommonConstants;
import com.zenretec.os.ActivityTracker;
import com.zenretec.testing.Finger;
import com.zenretec.ui.dumpclean.EntryJumper;
import com.zenretec.ui.dumpclean.FileSizeUtil;
import com.zenretec.ui.dumpclean.images.ImagesCompressTest;
import com.zenretec.ui.dumpclean.images.compress.ImagesCompressActivity;
import com.zenretec.ui.dumpclean.pic.similar.SimilarPicCleanActivity;
import com.zenretec.ui.dumpclean.tencent.view.TencentDetailActivity;
import com.zenretec.ui.filebrowser.FileBigImageActivity;
import com.zenretec.ui.filebrowser.FileImageActivityTest;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import javax.imageio.ImageIO;

/** The picture clean screen, opened as the home screen's picture tool opens it (EntryJumper type 6), lists the planted pictures; each row opens its screen. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class) // the job alone, without the app's start-up (StartAppTest runs that)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PicCleanActivityTest {

    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        ActivityTracker.setApplication(app); // as CleanApplication.attachBaseContext
        AppInfo2.setContext(app); // as CleanApplication.injectAppUtils
        NativeLibInitializer.init(); // Fresco, as AppBootstrap.initAsync
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        PicCleanManager.getInstance().setLastScanTime(0); // no earlier result in this process
        // the storage root as the scans read it stays the first test's (CommonConstants.SDCard): each test plants on it afresh
        try (Stream<Path> planted = Files.walk(new File(CommonConstants.SDCard).toPath())) {
            planted.sorted(Comparator.reverseOrder()).forEach(path -> path.toFile().delete());
        }
    }

    @Test
    public void theScreenListsThePlantedPictures() throws Exception {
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

    @Test
    public void eachRowOpensItsScreenAndADeleteThereFillsTheRecycleBin() throws Exception {
        plant("pictures/screenshots/shot.png", 2048); // ImageFileUtils.getScreenshotScanPaths
        ImagesCompressTest.plantJpeg("dcim/camera/big.jpg", 600, 700); // above 600 KB: SizeFilteredPicScanner offers it
        // two pairs of like pictures of one day in the media store (JunkSimilarPicManage; smooth, so blurry too)
        List<File> camera = List.of(ramp("a.jpg", true), ramp("b.jpg", true), ramp("c.jpg", false), ramp("d.jpg", false));
        FileImageActivityTest.MediaStoreProvider.indexed = camera;
        Robolectric.setupContentProvider(FileImageActivityTest.MediaStoreProvider.class, MediaStore.AUTHORITY);
        Files.write(plant("appcache/thumbs/thumb", 0).toPath(), Files.readAllBytes(camera.get(0).toPath())); // a picture without a name ending (PicScan's garbage)

        PicCleanActivity screen = Robolectric.buildActivity(PicCleanActivity.class, new Intent(app, PicCleanActivity.class)).setup().get();
        long end = System.currentTimeMillis() + 30000;
        while (!PicCleanManager.getInstance().isScanEnded() && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView rows = screen.findViewById(R.id.rv_content);
        Map<String, Intent> opened = new HashMap<>();
        for (int i = 1; i < rows.getAdapter().getItemCount(); i++) { // after the header
            rows.scrollToPosition(i);
            shadowOf(Looper.getMainLooper()).idle();
            View row = rows.findViewHolderForAdapterPosition(i).itemView;
            row.performClick();
            opened.put(((TextView) row.findViewById(R.id.tv_name)).getText().toString(), shadowOf(screen).getNextStartedActivity());
        }
        assertEquals(Map.of("垃圾图片", TencentDetailActivity.class.getName(), "相似图片", SimilarPicCleanActivity.class.getName(),
                        "模糊图片", PicCleanDetailActivity.class.getName(), "截图", PicCleanDetailActivity.class.getName(),
                        "可压缩图片", ImagesCompressActivity.class.getName()),
                opened.entrySet().stream().collect(Collectors.toMap(Map.Entry::getKey, e -> e.getValue().getComponent().getClassName())));

        // the similar pictures' screen: its 返回 leaves it; it chooses all but the best of each pair
        SimilarPicCleanActivity similar = Robolectric.buildActivity(SimilarPicCleanActivity.class, opened.get("相似图片")).setup().get();
        assertEquals(List.of("返回"), texts(similar.findViewById(R.id.ll_backlayout)));
        Finger.tap(similar.findViewById(R.id.ll_backlayout));
        assertTrue(similar.isFinishing());
        Robolectric.buildActivity(SimilarPicCleanActivity.class, opened.get("相似图片")).setup().get()
                .findViewById(R.id.btn_bottom_delete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_del).performClick();
        File bin = new File(RecycleBinPresenterFactory.getDefaultPresenter().getRecycleBinPath());
        for (int i = 0; i < 100 && camera.stream().filter(File::exists).count() > 2; i++) {
            Thread.sleep(50);
        }
        assertEquals(2, camera.stream().filter(File::exists).count());
        assertEquals(2, bin.list().length);

        // the screenshots' screen: a picture's cell opens it large, its tick chooses it; delete
        File shot = new File(CommonConstants.SDCard, "pictures/screenshots/shot.png");
        PicCleanDetailActivity shots = Robolectric.buildActivity(PicCleanDetailActivity.class, opened.get("截图")).setup().get();
        for (int i = 0; i < 30; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20)); // frames: the grid lays out its cells
        }
        Finger.tap(shots.findViewById(R.id.fl0));
        assertEquals(FileBigImageActivity.class.getName(), shadowOf(shots).getNextStartedActivity().getComponent().getClassName());
        Finger.tap(shots.findViewById(R.id.iv_selected_one));
        assertTrue(shots.findViewById(R.id.iv_selected_one).isSelected());
        shots.findViewById(R.id.tv_clean_btn).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_del).performClick();
        for (int i = 0; i < 100 && shot.exists(); i++) {
            Thread.sleep(50);
        }
        assertFalse(shot.exists());
        assertEquals(3, bin.list().length);
    }

    @Test
    public void aChosenPictureDeletedInItsPreviewLeavesTheChoiceAndItsPairTheList() throws Exception {
        List<File> camera = List.of(ramp("a.jpg", true), ramp("b.jpg", true), ramp("c.jpg", false), ramp("d.jpg", false));
        FileImageActivityTest.MediaStoreProvider.indexed = camera;
        Robolectric.setupContentProvider(FileImageActivityTest.MediaStoreProvider.class, MediaStore.AUTHORITY);
        Robolectric.buildActivity(PicCleanActivity.class, new Intent(app, PicCleanActivity.class)).setup();
        long end = System.currentTimeMillis() + 30000;
        while (!PicCleanManager.getInstance().isScanEnded() && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        shadowOf(Looper.getMainLooper()).idle();

        // two pairs: the second of each is chosen; the first chosen one is opened and deleted in its preview
        SimilarPicCleanActivity similar = Robolectric.buildActivity(SimilarPicCleanActivity.class, new Intent(app, SimilarPicCleanActivity.class)).setup().get();
        List<View> pictures = views(similar.findViewById(R.id.recyclerview), R.id.iv_pic);
        List<BitmapBO> chosen = pictures.stream().map(v -> (BitmapBO) v.getTag(R.id.click_item)).filter(p -> p.selected).collect(Collectors.toList());
        assertEquals(2, chosen.size());
        pictures.stream().filter(v -> v.getTag(R.id.click_item) == chosen.get(0)).findFirst().get().performClick();
        Intent preview = shadowOf(similar).getNextStartedActivity();
        FileBigImageActivity big = Robolectric.buildActivity(FileBigImageActivity.class, preview).setup().get();
        big.findViewById(R.id.tv_bottom_del).performClick();
        shadowOf(similar).receiveResult(preview, shadowOf(big).getResultCode(), shadowOf(big).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(2, views(similar.findViewById(R.id.recyclerview), R.id.iv_pic).size()); // the pair left with one picture is gone
        assertEquals(similar.getString(R.string.bottom_delete_str, FileSizeUtil.formatSize(chosen.get(1).size), 1),
                ((TextView) similar.findViewById(R.id.btn_bottom_delete)).getText().toString());
    }

    /** The views with this id in a view tree that are shown. */
    private static List<View> views(View view, int id) {
        List<View> views = new ArrayList<>();
        if (view.getId() == id && view.isShown()) {
            views.add(view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                views.addAll(views(((ViewGroup) view).getChildAt(i), id));
            }
        }
        return views;
    }

    /** A grey ramp, rising or falling from left to right, in the camera folder at noon of one day. */
    private static File ramp(String name, boolean rising) throws Exception {
        BufferedImage image = new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 64; x++) {
            for (int y = 0; y < 48; y++) {
                image.setRGB(x, y, (rising ? x * 4 : 255 - x * 4) * 0x010101);
            }
        }
        File file = new File(CommonConstants.SDCard, "dcim/camera/" + name);
        file.getParentFile().mkdirs();
        ImageIO.write(image, "jpg", file);
        file.setLastModified(1699963800000L); // 12:10 UTC: one day in every time zone
        return file;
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

    private static File plant(String path, int size) throws Exception {
        File file = new File(CommonConstants.SDCard, path); // the storage root as the scan reads it, fixed at its first use in the process
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), new byte[size]);
        return file;
    }
}
