package com.zenretec.ui.patchclean;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import com.app.core.PatchScanResult;
import com.app.core.ScanItemData;
import com.melrevik.libclean.core.ScanTaskManager;
import com.melrevik.libclean.core.base.ScanTaskObserver;
import com.melrevik.libclean.utils.CleanRamPrefs;
import com.zenretec.R;
import com.zenretec.library.imageloader.ImagePipelineHelper;
import com.zenretec.library.util.AppInfo2;
import com.zenretec.os.ActivityTracker;
import com.zenretec.testing.Finger;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/** Patch clean from the screen that EntryJumper.startPatchClean opens: scan, clean all, the result and the clean time kept. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class) // the job alone, without the app's start-up (StartAppTest runs that)
public class PatchCleanTest {

    private ActivityController<PatchCleanActivity> controller;
    private PatchCleanActivity activity;
    private TextView button;

    @Before
    public void setUp() {
        Application app = RuntimeEnvironment.getApplication();
        ActivityTracker.setApplication(app); // as CleanApplication.attachBaseContext
        AppInfo2.setContext(app); // as CleanApplication.injectAppUtils
        ScanTaskManager.getInstance().init(6); // as CleanApplication.mainProcessInit on SDK 30+
        ScanTaskManager.setProtectTime(ScanTaskManager.TYPE_TASK_PATCH, 0); // the scanner is the process's: no earlier test's scan counts as recent
        ImagePipelineHelper.init(app); // as AppBootstrap.initAsync (NativeLibInitializer), for the result page's images
    }

    private void open() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PatchCleanActivity.class); // as EntryJumper.startPatchClean
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        controller = Robolectric.buildActivity(PatchCleanActivity.class, intent).setup();
        activity = controller.get();
        button = activity.findViewById(R.id.btn_stop);
    }

    @Test
    public void theScanOffersPatchesAndTheCleanReportsThem() throws Exception {
        open();
        long end = System.currentTimeMillis() + 30000;
        while (!"scanFinish".equals(button.getTag()) && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals("the scan did not finish", "scanFinish", button.getTag());
        long found = ((PatchScanResult) ScanTaskManager.getScanResult(ScanTaskManager.TYPE_TASK_PATCH)).getSelectedSize();
        assertTrue(found > 0);
        assertEquals("一键清理（" + found + "）", button.getText().toString());
        assertNotNull(activity.getSupportFragmentManager().findFragmentByTag("scannedF"));

        Finger.tap(button);
        for (int i = 0; i < 100 && activity.getSupportFragmentManager().findFragmentByTag("cleanedF") == null; i++) {
            Thread.sleep(20); // the cleaning animation loads on a worker thread
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        assertNotNull("the result page opens", activity.getSupportFragmentManager().findFragmentByTag("cleanedF"));
        assertEquals("已清理补丁" + found, ((TextView) activity.findViewById(R.id.tv_clean_desc)).getText().toString());
        assertTrue("the clean time is kept for the next scan", System.currentTimeMillis() - CleanRamPrefs.getLastPatchCleanTime() < 60000);
        ViewGroup back = activity.findViewById(R.id.prl_back);
        assertEquals("返回", ((TextView) back.getChildAt(0)).getText().toString());
        Finger.tap(back);
        assertTrue(activity.isFinishing());
        controller.pause().stop().destroy();
    }

    @Test
    public void theStopButtonEndsTheScan() throws Exception {
        // the scan's thread waits at its first step's progress until the button is pressed, however slow the machine
        CountDownLatch pressed = new CountDownLatch(1);
        ScanTaskObserver hold = () -> {
            try {
                pressed.await(ScanTaskManager.isScanning(ScanTaskManager.TYPE_TASK_PATCH) ? 10 : 0, TimeUnit.SECONDS);
            } catch (InterruptedException ignored) {
            }
        };
        ScanTaskManager.subscribe(ScanTaskManager.TYPE_TASK_PATCH, hold);
        open();
        for (int i = 0; i < 500 && !ScanTaskManager.isScanning(ScanTaskManager.TYPE_TASK_PATCH); i++) {
            Thread.sleep(10); // the first step starts the scan
        }
        assertEquals("停止", button.getText().toString());
        Finger.tap(button);
        pressed.countDown();
        for (int i = 0; i < 100 && !ScanTaskManager.isScanFinish(ScanTaskManager.TYPE_TASK_PATCH); i++) {
            Thread.sleep(20);
        }
        assertTrue("the scan did not end", ScanTaskManager.isScanFinish(ScanTaskManager.TYPE_TASK_PATCH));
        List<ScanItemData> steps = ((PatchScanResult) ScanTaskManager.getScanResult(ScanTaskManager.TYPE_TASK_PATCH)).getGroups().get(0).items;
        assertEquals("the last step ran", 0, steps.get(steps.size() - 1).count);
        controller.pause().stop().destroy();
    }
}
