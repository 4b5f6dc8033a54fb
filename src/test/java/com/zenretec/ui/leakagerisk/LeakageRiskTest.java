package com.zenretec.ui.leakagerisk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.app.core.JunkScanItem;
import com.app.core.LeakScanResult;
import com.melrevik.libclean.core.ScanTaskManager;
import com.zenretec.R;
import com.zenretec.library.imageloader.ImagePipelineHelper;
import com.zenretec.library.util.AppInfo2;
import com.zenretec.os.ActivityTracker;
import com.zenretec.util.CleanConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.time.Duration;

/** Leakage risk from the screen that EntryJumper.startLeakageRisk opens: every risk checked, then the safe result. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class) // the job alone, without the app's start-up (StartAppTest runs that)
public class LeakageRiskTest {

    @Test
    public void theScanChecksEachRiskAndShowsSafe() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ActivityTracker.setApplication(app); // as CleanApplication.attachBaseContext
        AppInfo2.setContext(app); // as CleanApplication.injectAppUtils
        ScanTaskManager.getInstance().init(6); // as CleanApplication.mainProcessInit on SDK 30+
        ImagePipelineHelper.init(app); // as AppBootstrap.initAsync (NativeLibInitializer), for the result page's images

        Intent intent = new Intent(app, LeakageRiskActivity.class); // as EntryJumper.startLeakageRisk
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        ActivityController<LeakageRiskActivity> controller = Robolectric.buildActivity(LeakageRiskActivity.class, intent).setup();
        LeakageRiskActivity activity = controller.get();
        assertTrue(com.zenretec.ui.dumpclean.pic.PicCleanActivityTest.texts(activity.findViewById(R.id.title_bar)).contains("隐私泄露风险检测")); // its title
        Fragment over = null;
        long end = System.currentTimeMillis() + 30000;
        while (over == null && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            over = activity.getSupportFragmentManager().findFragmentByTag("leakageRiskOverFragment");
        }
        assertNotNull("the result page opens", over);
        LeakScanResult result = (LeakScanResult) ScanTaskManager.getScanResult(ScanTaskManager.TYPE_TASK_LEAKAGE_RISK);
        assertEquals(5, result.getItems().size());
        for (JunkScanItem item : result.getItems()) {
            assertTrue(item.isScanComplete());
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("安全", ((TextView) over.getView().findViewById(R.id.tv_clean_desc)).getText().toString());
        assertTrue(System.currentTimeMillis() - CleanConfig.getPrivacyLeakageScanDoneTime() < 60000);
        controller.pause().stop().destroy();
    }
}
