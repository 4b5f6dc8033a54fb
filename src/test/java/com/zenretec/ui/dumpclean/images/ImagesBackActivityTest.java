package com.zenretec.ui.dumpclean.images;

import static com.zenretec.ui.dumpclean.pic.PicCleanActivityTest.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.melrevik.libclean.core.ScanTaskManager;
import com.zenretec.R;
import com.zenretec.library.imageloader.NativeLibInitializer;
import com.zenretec.library.util.AppInfo2;
import com.zenretec.library.util.CommonConstants;
import com.zenretec.os.ActivityTracker;
import com.zenretec.testing.Finger;
import com.zenretec.ui.dumpclean.images.back.ImagesBackActivity;
import com.zenretec.ui.vip.VipRechargeDialog;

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
import java.time.Duration;
import java.util.List;
import java.util.Random;

import javax.imageio.ImageIO;

/** Photo recovery (照片找回): pictures outside the photo folders are listed; their 恢复 is VIP-only, their 删除 is not. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class) // the job alone, without the app's start-up (StartAppTest runs that)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImagesBackActivityTest {

    @Test
    public void plantedPicturesAreListedRecoverStaysClosedAndDeleteRemovesThem() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ActivityTracker.setApplication(app); // as CleanApplication.attachBaseContext
        AppInfo2.setContext(app); // as CleanApplication.injectAppUtils
        ScanTaskManager.getInstance().init(6); // as CleanApplication.mainProcessInit on SDK 30+
        NativeLibInitializer.init(); // Fresco, as AppBootstrap.initAsync
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        File lost = plantJpeg("backup/old/lost.jpg", 400, 300); // ImageScanTask2 walks the storage root, but DCIM and Pictures
        plantJpeg("DCIM/kept.jpg", 400, 300);
        plantJpeg("backup/thumb.jpg", 150, 150); // 200x200 or less is no photo (ImageScanTask.isLargeImage)

        // as CleanFragment's fl_recommend_tools_pic_find opens it
        ImagesBackActivity screen = Robolectric.buildActivity(ImagesBackActivity.class,
                new Intent(app, ImagesBackActivity.class)).setup().get();
        assertTrue(texts(screen.findViewById(R.id.title_bar)).contains("图片找回")); // its title
        RecyclerView list = screen.findViewById(R.id.rv_content);
        long end = System.currentTimeMillis() + 30000;
        while (list.getAdapter().getItemCount() < 3 && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(3, list.getAdapter().getItemCount()); // the head, one month's title, the one photo
        // the month's 全选 chooses its photo
        View selectAll = list.getChildAt(1).findViewById(R.id.tv_select_all);
        assertEquals("全选", ((TextView) selectAll).getText().toString());
        Finger.tap(selectAll);
        assertTrue(list.getChildAt(1).findViewById(R.id.tv_select_all).isSelected());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // the screen drops a second tap within 500 ms (AppUtil.isFastClick)

        assertEquals(List.of("恢复"), texts(screen.findViewById(R.id.tv_recover)));
        Finger.tap(screen.findViewById(R.id.tv_recover));
        assertTrue(screen.getSupportFragmentManager().getFragments().stream().anyMatch(f -> f instanceof VipRechargeDialog));
        assertTrue(lost.exists());

        assertEquals(List.of("删除"), texts(screen.findViewById(R.id.tv_delete)));
        Finger.tap(screen.findViewById(R.id.tv_delete));
        Dialog confirm = ShadowDialog.getLatestDialog();
        confirm.findViewById(R.id.dialog_del).performClick();
        end = System.currentTimeMillis() + 10000;
        while (lost.exists() && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertFalse(lost.exists());
        assertEquals(1, list.getAdapter().getItemCount()); // the head alone
    }

    private static File plantJpeg(String path, int width, int height) throws Exception {
        File file = new File(CommonConstants.SDCard, path); // the storage root as the scan reads it
        file.getParentFile().mkdirs();
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        Random random = new Random(width);
        for (int x = 0; x < width; x++) {
            for (int y = 0; y < height; y++) {
                image.setRGB(x, y, random.nextInt());
            }
        }
        ImageIO.write(image, "jpg", file);
        return file;
    }
}
