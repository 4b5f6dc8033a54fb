package com.melrevik.libclean.recyclebin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.Environment;

import com.app.core.SortableEntry;
import com.melrevik.libclean.tencent.model.FileInfo;
import com.zenretec.library.util.AppInfo2;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.Consumer;

/** The picture recycle bin as the picture screens and the recycle bin screen use it. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class) // the job alone, without the app's start-up (StartAppTest runs that)
public class PicRecycleBinPresenterTest {
    private IRecycleBinPresenter<SortableEntry> bin;
    private final List<List<SortableEntry>> changes = new ArrayList<>();

    @Before
    public void setUp() {
        AppInfo2.setContext((Application) RuntimeEnvironment.getApplication());
        bin = RecycleBinPresenterFactory.getDefaultPresenter();
        bin.registerDataChangeListener((list, looper) -> changes.add(new ArrayList<>(list)));
        File[] left = new File(bin.getRecycleBinPath()).listFiles();
        for (File file : left == null ? new File[0] : left) {
            file.delete();
        }
    }

    @Test
    public void aPictureMovedToTheBinCanBeRestoredOrDeleted() throws Exception {
        File picture = file(Environment.getExternalStorageDirectory(), "DCIM/Camera/IMG_1.jpg", 5);
        assertTrue(run(l -> bin.doRecyclingFile(List.of(new FileInfo(picture.getPath(), 0, 5)), l)));
        assertFalse(picture.exists());
        SortableEntry entry = initData().get(0);
        assertTrue(entry.path, entry.path.startsWith(bin.getRecycleBinPath()) && entry.path.endsWith("_-jpg.zsrecycle"));

        assertTrue(run(l -> bin.doRecoverFile(List.of(new File(entry.path)), l)));
        assertFalse(new File(entry.path).exists());
        assertTrue(bin.getData().isEmpty());
        String restored = entry.filePath.replace("_-jpg.zsrecycle", ".jpg");
        assertTrue(new File(RecycleBinConfig.getInstance(null).getDcimPath(), restored).isFile());

        File second = file(Environment.getExternalStorageDirectory(), "Pictures/b.png", 3);
        assertTrue(run(l -> bin.doRecyclingFile(List.of(new FileInfo(second.getPath(), 0, 3)), l)));
        String binned = initData().get(0).path;
        assertTrue(run(l -> bin.doDeleteFile(List.of(new File(binned)), l)));
        assertFalse(new File(binned).exists());
        assertFalse(second.exists());
        assertTrue(bin.getData().isEmpty());
    }

    @Test
    public void loadingTheBinDropsExpiredAndForeignFiles() throws Exception {
        File root = new File(bin.getRecycleBinPath());
        long now = System.currentTimeMillis();
        File kept = file(root, now + "_1500000000_-jpg.zsrecycle", 1);
        File expired = file(root, (now - PicRecycleBinPresenter.EXPIRE_MILLIS - 60000) + "_1500000000_-jpg.zsrecycle", 1);
        File badCode = file(root, now + "_12_-jpg.zsrecycle", 1);
        File foreign = file(root, "IMG_1.jpg", 1);
        File empty = file(root, now + "_1500000001_-png.zsrecycle", 0);

        List<SortableEntry> data = initData();

        assertEquals(1, data.size());
        assertEquals(kept.getPath(), data.get(0).path);
        assertTrue(kept.exists());
        for (File gone : List.of(expired, badCode, foreign, empty)) {
            assertFalse(gone.getName(), gone.exists());
        }
    }

    @Test
    public void aBinEmptiedOnDiskLoadsAsEmpty() throws Exception {
        File binned = file(new File(bin.getRecycleBinPath()), System.currentTimeMillis() + "_1500000000_-jpg.zsrecycle", 1);
        assertEquals(1, initData().size());
        assertTrue(binned.delete());

        assertEquals(List.of(), initData());
    }

    private List<SortableEntry> initData() throws InterruptedException {
        ShadowLooper.idleMainLooper(); // changes posted by earlier operations land before this load
        changes.clear();
        bin.onInitData();
        long end = System.currentTimeMillis() + 10000;
        while (changes.isEmpty() && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        assertFalse("no data change reached the main thread", changes.isEmpty());
        return changes.get(0);
    }

    private static boolean run(Consumer<IRecycleBinPresenter.OnResultListener> action) throws InterruptedException {
        CountDownLatch done = new CountDownLatch(1);
        AtomicBoolean success = new AtomicBoolean();
        action.accept((ok, looper) -> {
            success.set(ok);
            done.countDown();
        });
        assertTrue("no result", done.await(10, TimeUnit.SECONDS));
        return success.get();
    }

    private static File file(File dir, String name, int bytes) throws Exception {
        File file = new File(dir, name);
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), new byte[bytes]);
        return file;
    }
}
