package com.zenretec.ui.dumpclean.images;

import static com.zenretec.ui.dumpclean.pic.PicCleanActivityTest.texts;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.sun.net.httpserver.HttpServer;
import com.zenretec.R;
import com.zenretec.library.http.ServerUrls;
import com.zenretec.library.imageloader.NativeLibInitializer;
import com.zenretec.library.util.AppInfo2;
import com.zenretec.library.util.CommonConstants;
import com.zenretec.os.ActivityTracker;
import com.zenretec.ui.account.UserCenterManager;
import com.zenretec.ui.account.model.Account;
import com.zenretec.testing.Finger;
import com.zenretec.ui.dumpclean.FileSizeUtil;
import com.zenretec.ui.dumpclean.images.compress.ImagesCompressActivity;
import com.zenretec.ui.dumpclean.images.compress.ImagesCompressPreviewActivity;
import com.zenretec.ui.dumpclean.images.compress.ImagesCompressingDialog;
import com.zenretec.ui.vip.VipPayActivityTest;
import com.zenretec.ui.vip.VipRechargeDialog;
import com.zenretec.util.PreferenceUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.time.Duration;
import java.util.List;
import java.util.Random;

import javax.imageio.IIOImage;
import javax.imageio.ImageIO;
import javax.imageio.ImageWriteParam;
import javax.imageio.ImageWriter;
import javax.imageio.stream.ImageOutputStream;

/** Image compress (the picture clean screen's compress row): planted large pictures are listed; a preview compresses a copy, its 瘦身前/瘦身后 tabs turn the pages; replacing the originals (一键瘦身) is VIP-only and ends, for a member, in what it saved. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class) // the job alone, without the app's start-up (StartAppTest runs that)
public class ImagesCompressTest {

    private Application app;
    private File shot;
    private File photo;
    private ImagesCompressActivity screen;
    private RecyclerView list;

    @Before
    public void openTheScreenOnPlantedPictures() throws Exception {
        app = RuntimeEnvironment.getApplication();
        ActivityTracker.setApplication(app); // as CleanApplication.attachBaseContext
        AppInfo2.setContext(app); // as CleanApplication.injectAppUtils
        NativeLibInitializer.init(); // Fresco, as AppBootstrap.initAsync
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        shot = plantJpeg("pictures/screenshots/big.jpg", 600, 700); // ImageFileUtils.getScreenshotScanPaths
        photo = plantJpeg("dcim/camera/photo.jpg", 700, 600); // ImageFileUtils.getDefaultCameraPaths
        plantJpeg("dcim/camera/small.jpg", 100, 100); // at or below 600 KB: SizeFilteredPicScanner skips it

        // as PicCleanActivity.onItemClick opens it for the compress row
        screen = Robolectric.buildActivity(ImagesCompressActivity.class, new Intent(app, ImagesCompressActivity.class)).setup().get();
        long end = System.currentTimeMillis() + 30000;
        while ((list == null || list.getAdapter() == null) && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            list = screen.findViewById(R.id.rv_content);
        }
        assertNotNull("the scan did not end", list.getAdapter());
        shadowOf(Looper.getMainLooper()).idle();
        String shown = String.join("|", texts(list));
        assertTrue(shown, shown.contains("截图|"));
        assertEquals(shown, 3, list.getAdapter().getItemCount()); // screenshots header (selected, folded), camera header, one photo
    }

    @Test
    public void compressingTheSelectionStaysClosedForANonMember() throws Exception {
        byte[] before = Files.readAllBytes(shot.toPath());
        assertEquals(List.of("一键瘦身"), texts(screen.findViewById(R.id.tv_compress)));
        Finger.tap(screen.findViewById(R.id.tv_compress));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(screen.getSupportFragmentManager().getFragments().stream().anyMatch(f -> f instanceof VipRechargeDialog));
        assertArrayEquals(before, Files.readAllBytes(shot.toPath()));
    }

    @Test
    public void aMembersCompressionReplacesTheSelectionAndTellsWhatItSaved() throws Exception {
        // A signed-in user (LoginPresenterImpl.saveUserInfo: slot 9 login state, slot 2 uid) whom billing answers a member.
        app.getSharedPreferences(PreferenceUtils.ACCOUNT_PREFS, Context.MODE_PRIVATE).edit()
                .putString("9", "1").putString("2", "uid-1").commit();
        AppInfo2.setPackageName("com.octopus.clean"); // the request's app fields, as CleanApplication.injectAppUtils
        AppInfo2.setVersionCode(1);
        AppInfo2.setVersionName("1.0");
        AppInfo2.setFlavor("gf_default");
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            byte[] reply = VipPayActivityTest.vipInfoReply(true);
            exchange.sendResponseHeaders(200, reply.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(reply);
            }
        });
        server.start();
        System.setProperty(ServerUrls.SERVER_OVERRIDE, "http://127.0.0.1:" + server.getAddress().getPort());
        try {
            UserCenterManager.getInstance().refreshVipInfo(false, null); // as the VIP page refreshes a signed-in user
            long end = System.currentTimeMillis() + 10000;
            while (!Account.getExistedInstance().isMemberUser(app) && System.currentTimeMillis() < end) {
                Thread.sleep(20);
                shadowOf(Looper.getMainLooper()).idle();
            }
        } finally {
            System.clearProperty(ServerUrls.SERVER_OVERRIDE);
            server.stop(0);
        }
        long before = shot.length();

        Finger.tap(screen.findViewById(R.id.tv_compress)); // the screenshots group is selected
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof ImagesCompressingDialog);
        TextView desc = dialog.findViewById(R.id.tv_desc);
        long end = System.currentTimeMillis() + 30000;
        while (!"瘦身成功".contentEquals(desc.getText()) && System.currentTimeMillis() < end) {
            Thread.sleep(20); // the compression runs off the main thread; its animation ends a round (5 s) first
            Finger.frames();
        }
        assertEquals("瘦身成功", desc.getText().toString());
        assertTrue(shot.length() + " vs " + before, shot.length() < before);
        TextView result = dialog.findViewById(R.id.tv_progress);
        assertTrue(result.getText().toString(), result.getText().toString().startsWith("已压缩1张图片，节省"));
        TextView button = dialog.findViewById(R.id.tv_action);
        assertEquals("确定", button.getText().toString());
        Finger.tap(button);
        assertFalse(dialog.isShowing());
    }

    @Test
    public void aTappedPhotoPreviewsASmallerCompressedCopy() throws Exception {
        byte[] original = Files.readAllBytes(photo.toPath());
        list.getChildAt(2).findViewById(R.id.img_cover).performClick();
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(ImagesCompressPreviewActivity.class.getName(), opened.getComponent().getClassName());
        ImagesCompressPreviewActivity preview = Robolectric.buildActivity(ImagesCompressPreviewActivity.class, opened).setup().get();
        TextView before = preview.findViewById(R.id.tv_before);
        TextView after = preview.findViewById(R.id.tv_after);
        long end = System.currentTimeMillis() + 20000;
        while (!after.getText().toString().startsWith("瘦身后 ") && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        File[] copies = app.getCacheDir().listFiles((dir, name) -> name.endsWith(".temp_zs"));
        assertEquals(1, copies.length);
        assertTrue(copies[0].length() + " vs " + photo.length(), copies[0].length() < photo.length());
        assertEquals("瘦身前 " + size(photo.length()), before.getText().toString());
        assertEquals("瘦身后 " + size(copies[0].length()), after.getText().toString());
        ViewPager pages = preview.findViewById(R.id.vp_viewpager);
        Finger.tap(after);
        assertEquals(1, pages.getCurrentItem());
        Finger.tap(before);
        assertEquals(0, pages.getCurrentItem());

        assertEquals(List.of("一键瘦身"), texts(preview.findViewById(R.id.tv_compress)));
        Finger.tap(preview.findViewById(R.id.tv_compress)); // replacing the original: not signed in
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertArrayEquals(original, Files.readAllBytes(photo.toPath()));
        assertEquals(List.of("返回"), texts(preview.findViewById(R.id.prl_top_back)));
        Finger.tap(preview.findViewById(R.id.prl_top_back));
        assertTrue(preview.isFinishing());
    }

    private static String size(long bytes) {
        String[] parts = FileSizeUtil.splitSizeParts(bytes);
        return parts[0] + parts[1];
    }

    /** A noisy picture saved at full JPEG quality: 600x700 comes to about 1 MB. */
    public static File plantJpeg(String path, int width, int height) throws Exception {
        File file = new File(CommonConstants.SDCard, path); // the storage root as the scan reads it
        file.getParentFile().mkdirs();
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        Random random = new Random(width);
        for (int x = 0; x < width; x++) {
            for (int y = 0; y < height; y++) {
                image.setRGB(x, y, random.nextInt());
            }
        }
        ImageWriter writer = ImageIO.getImageWritersByFormatName("jpg").next();
        ImageWriteParam param = writer.getDefaultWriteParam();
        param.setCompressionMode(ImageWriteParam.MODE_EXPLICIT);
        param.setCompressionQuality(1f);
        try (ImageOutputStream out = ImageIO.createImageOutputStream(file)) {
            writer.setOutput(out);
            writer.write(null, new IIOImage(image, null, null), param);
        }
        writer.dispose();
        return file;
    }
}
