package com.melrevik.filebrowser.capacity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.Environment;

import com.zenretec.library.util.AppInfo2;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/** The phone space screen scans storage by category (PhoneSpaceFragmentNew: register, scan, read the sizes). */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class) // the job alone, without the app's start-up (StartAppTest runs that)
public class FileBrowserManagerTest {
    private FileBrowserManager browser;
    private File root;

    @Before
    public void setUp() throws IOException {
        AppInfo2.setContext((Application) RuntimeEnvironment.getApplication());
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        root = Environment.getExternalStorageDirectory();
        write(new File(root, "game.apk"), 100);
        write(new File(root, "Download/photos.zip"), 200);
        write(new File(root, "Documents/work/report.pdf"), 300);
        write(new File(root, "Documents/work/song.xyz"), 400);
        browser = FileBrowserManager.getInstance();
    }

    @After
    public void tearDown() {
        browser.stopScan(); // as the screen does in onDestroy
    }

    private static void write(File file, int size) throws IOException {
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), new byte[size]);
    }

    private void scan() throws InterruptedException {
        CountDownLatch finished = new CountDownLatch(1);
        CountDownLatch files = new CountDownLatch(1); // the file categories' sizes are stored
        FileScanListener listener = new FileScanListener() {
            @Override
            public void onScanTaskFinish() {
                finished.countDown();
            }

            @Override
            public void onDataChange(FileCategory category) {
                if (category == FileCategory.Doc) {
                    files.countDown();
                }
            }
        };
        browser.registerListener(listener);
        browser.startScan();
        assertTrue("scan did not finish", finished.await(10, TimeUnit.SECONDS));
        assertTrue("file categories not stored", files.await(10, TimeUnit.SECONDS));
        browser.unregisterListener(listener);
    }

    private long bytes(FileCategory category) {
        return browser.getCategoryInfo(category).itemCount; // the screen reads itemCount as the size
    }

    @Test
    public void filesAreSizedByCategory() throws Exception {
        scan();
        assertEquals(100, bytes(FileCategory.Apk));
        assertEquals(200, bytes(FileCategory.Zip));
        assertEquals(300, bytes(FileCategory.Doc));
        assertEquals(1, browser.getApkFiles().size());
        assertEquals(0, bytes(FileCategory.Video));
    }

    @Test
    public void aNewScanAfterADeleteCountsAfresh() throws Exception {
        scan();
        browser.stopScan();
        assertTrue(new File(root, "game.apk").delete());
        scan();
        assertEquals(0, bytes(FileCategory.Apk));
        assertEquals(200, bytes(FileCategory.Zip));
        assertEquals(300, bytes(FileCategory.Doc));
    }
}
