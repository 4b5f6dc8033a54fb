package com.melrevik.libclean.pic.similar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import com.zenretec.library.util.AppInfo2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.IntBinaryOperator;

import javax.imageio.ImageIO;

/** Similar pictures: pictures of one day that look alike form a group; the largest one is kept. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class) // the job alone, without the app's start-up (StartAppTest runs that)
@GraphicsMode(GraphicsMode.Mode.LEGACY) // the native graphics runtime has no Linux Arm build
public class JunkSimilarPicManageTest {
    private static final List<Object[]> rows = new ArrayList<>();

    /** The media store: the rows the test puts in it. */
    public static class Media extends ContentProvider {
        public boolean onCreate() { return true; }
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(projection);
            rows.forEach(cursor::addRow);
            return cursor;
        }
        public String getType(Uri uri) { return null; }
        public Uri insert(Uri uri, ContentValues values) { return null; }
        public int delete(Uri uri, String selection, String[] args) { return 0; }
        public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }

    @Test
    public void picturesOfOneDayThatLookAlikeAreGrouped() throws Exception {
        AppInfo2.setContext((Application) RuntimeEnvironment.getApplication());
        Robolectric.setupContentProvider(Media.class, MediaStore.AUTHORITY);
        long day = 1699963800L; // 12:10 UTC: one day in every time zone
        String a = picture("a.png", day, (x, y) -> x * 4);
        String b = picture("b.png", day + 60, (x, y) -> x * 4 + (y % 2));
        picture("c.png", day + 120, (x, y) -> 255 - x * 4);
        picture("d.png", day + 180, (x, y) -> 255 - x * 4 + 1);
        picture("e.png", day + 3 * 86400, (x, y) -> 255 - x * 4);

        CountDownLatch done = new CountDownLatch(1);
        JunkSimilarPicManage manage = JunkSimilarPicManage.getInstance();
        manage.registerCallback(new JunkSimilarPicManage.Callback() {
            public void onUpdate(List<SimilarPicBO> groups, SimilarPicBO group) { }
            public void onFinish() { done.countDown(); }
        });
        manage.startScan();

        assertTrue(done.await(20, TimeUnit.SECONDS));
        assertEquals(2, manage.getSimilarPicList().size());
        List<BitmapBO> first = manage.getSimilarPicList().get(0).getSamePics();
        assertEquals(List.of(a, b), first.stream().map(p -> p.path).toList());
        assertEquals(1, first.stream().filter(BitmapBO::isBest).count());
        assertEquals(2, manage.getSimilarPicList().get(1).getSamePicsSize());
    }

    private static String picture(String name, long seconds, IntBinaryOperator grey) throws Exception {
        BufferedImage image = new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 64; x++) {
            for (int y = 0; y < 48; y++) {
                int g = Math.max(0, Math.min(255, grey.applyAsInt(x, y)));
                image.setRGB(x, y, g << 16 | g << 8 | g);
            }
        }
        File file = new File(Environment.getExternalStorageDirectory(), "DCIM/" + name);
        file.getParentFile().mkdirs();
        ImageIO.write(image, "png", file);
        rows.add(new Object[] {file.getPath(), file.length(), seconds});
        return file.getPath();
    }
}
