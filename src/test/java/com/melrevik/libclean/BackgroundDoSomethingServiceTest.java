package com.melrevik.libclean;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Environment;

import com.app.core.CleanStateManager;
import com.melrevik.libclean.mode.ApkData;
import com.melrevik.libclean.mode.JunkChild;
import com.melrevik.libclean.mode.JunkChildApk;
import com.melrevik.libclean.mode.JunkChildCache;
import com.melrevik.libclean.mode.JunkChildCacheOfChild;
import com.melrevik.libclean.mode.JunkChildResidual;
import com.melrevik.libclean.mode.JunkGroup;
import com.melrevik.libclean.tencent.scan.ScanResult2;
import com.zenretec.library.util.AppInfo2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/** The junk clean screens hand the selected items to CleanStateManager and start the service, which deletes them. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class) // the job alone, without the app's start-up (StartAppTest runs that)
public class BackgroundDoSomethingServiceTest {
    private final File sd = Environment.getExternalStorageDirectory();

    @Test
    public void cleaningDeletesOnlyTheSelectedJunk() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppInfo2.setContext(app);
        File apk = file("Download/old.apk");
        File keptApk = file("Download/keep.apk");
        File residue = file("residue/gone.app/a/b.log").getParentFile().getParentFile();
        File keptResidue = file("residue/kept.app/c.log").getParentFile();
        File cacheFile = file("Android/media/com.foo/cache/x.tmp");

        JunkGroup group = new JunkGroup();
        group.setName("垃圾残留");
        group.setChildrenItems(new ArrayList<>(List.of(apk(apk, 1), apk(keptApk, 0),
                residual(residue, 1), residual(keptResidue, 0), cache(cacheFile.getParentFile()))));
        CleanStateManager.getInstanceForContext(app).setCleanData(new ScanResult2(new ArrayList<>(List.of(group)), 10));

        BackgroundDoSomethingService.startFooAction(app, "", "");
        Intent started = shadowOf(app).getNextStartedService();
        Robolectric.buildService(BackgroundDoSomethingService.class, started).create().startCommand(0, 1);

        long end = System.currentTimeMillis() + 10000;
        while ((apk.exists() || residue.exists() || cacheFile.exists()) && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
        assertFalse(apk.exists());
        assertFalse(residue.exists());
        assertFalse(cacheFile.exists());
        assertTrue(cacheFile.getParentFile().isDirectory());
        assertTrue(keptApk.exists());
        assertTrue(keptResidue.exists());
        assertEquals(List.of("c.log"), List.of(keptResidue.list()));
    }

    private File file(String path) throws Exception {
        File file = new File(sd, path);
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), new byte[4]);
        return file;
    }

    private static JunkChild apk(File file, int select) {
        JunkChildApk child = new JunkChildApk();
        child.mApkData = new ApkData();
        child.mApkData.mApkPath = file.getPath();
        child.select = select;
        return child;
    }

    private static JunkChild residual(File dir, int select) {
        JunkChildResidual child = new JunkChildResidual();
        child.paths = new ArrayList<>(List.of(dir.getPath()));
        child.select = select;
        return child;
    }

    private static JunkChild cache(File dir) {
        JunkChildCacheOfChild child = new JunkChildCacheOfChild();
        child.paths = new ArrayList<>(List.of(dir.getPath()));
        child.documentPaths = new ArrayList<>();
        child.select = 1;
        JunkChildCache cache = new JunkChildCache();
        cache.packageName = "com.foo";
        cache.childCacheOfChild = new ArrayList<>(List.of(child));
        return cache;
    }
}
