package com.melrevik.libclean.scan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.Environment;

import com.melrevik.libclean.mode.ApkData;
import com.zenretec.library.util.AppInfo2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.stream.Stream;

/** The APK scan over a tree of files on external storage, started the way ClearInstalledHelper starts it. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class) // the job alone, without the app's start-up (StartAppTest runs that)
public class ApkScanTest {
    private final File sd = Environment.getExternalStorageDirectory();

    @Test
    public void findsTheApksWithinTheDepthLimitOutsideFilteredFolders() throws Exception {
        AppInfo2.setContext((Application) RuntimeEnvironment.getApplication());
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        File top = file("top.apk");
        File download = file("Download/a.APK");
        File deepest = file("a/b/c/d/found.apk");
        File wechat = file("tencent/MicroMsg/Download/w.apk");
        file("Download/readme.txt");
        file("a/b/c/d/e/too_deep.apk");
        file("skip/x.apk");

        List<ApkData> found = new CopyOnWriteArrayList<>();
        CountDownLatch end = new CountDownLatch(1);
        ApkScan scan = new ApkScan();
        scan.setScanListener(new ApkScan.ApkScanListener() {
            public boolean filter(String path) { return path.endsWith("/skip"); }
            public void onScan(String path) { }
            public void findApk(ApkData apkData) { found.add(apkData); }
            public void onScanEnd() { end.countDown(); }
        });
        scan.setScanning(true);
        scan.startScan(false);

        assertTrue("the scan did not end", end.await(20, TimeUnit.SECONDS));
        List<String> paths = found.stream().map(a -> a.mApkPath).sorted().toList();
        assertEquals(Stream.of(top, download, deepest, wechat).map(File::getPath).sorted().toList(), paths);
        ApkData unreadable = found.stream().filter(a -> a.mApkPath.equals(top.getPath())).findFirst().get();
        assertEquals(3, unreadable.mType);
        assertEquals("top.apk", unreadable.mAppName);
    }

    private File file(String path) throws Exception {
        File file = new File(sd, path);
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), new byte[4]);
        return file.getAbsoluteFile();
    }
}
