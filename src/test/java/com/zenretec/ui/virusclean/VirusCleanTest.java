package com.zenretec.ui.virusclean;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.zenretec.R;
import com.zenretec.library.datacenter.AppDataCenter;
import com.zenretec.library.imageloader.ImagePipelineHelper;
import com.zenretec.library.util.AppInfo2;
import com.zenretec.os.ActivityTracker;
import com.zenretec.testing.Finger;
import com.zenretec.util.CleanConfig;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

/** Virus scan from the screen that EntryJumper.startVirusClean opens, over an installed app. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class) // the job alone, without the app's start-up (StartAppTest runs that)
public class VirusCleanTest {

    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        ActivityTracker.setApplication(app); // as CleanApplication.attachBaseContext
        AppInfo2.setContext(app); // as CleanApplication.injectAppUtils
        ImagePipelineHelper.init(app); // as AppBootstrap.initAsync (NativeLibInitializer), for the result page's images
        ReflectionHelpers.setStaticField(AppDataCenter.class, "instance", null); // a new process: the app list is read from this test's packages
    }

    private ActivityController<VirusCleanActivity> open() {
        Intent intent = new Intent(app, VirusCleanActivity.class); // as EntryJumper.startVirusClean
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return Robolectric.buildActivity(VirusCleanActivity.class, intent).setup();
    }

    @Test
    public void theScanGoesOverTheInstalledAppsAndEndsSafe() throws Exception {
        PackageInfo info = new PackageInfo();
        info.packageName = "com.example.bank";
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = info.packageName;
        info.applicationInfo.nonLocalizedLabel = "手机银行";
        shadowOf(app.getPackageManager()).installPackage(info);

        ActivityController<VirusCleanActivity> controller = open();
        VirusCleanActivity activity = controller.get();
        Fragment scan = activity.getSupportFragmentManager().findFragmentById(R.id.fl_container_anim);
        TextView scanned = scan.getView().findViewById(R.id.tv_scan_app);
        idle();
        // the scan names the user apps in turn (this app, then the bank) and ends on the last
        assertEquals("正在扫描：手机银行", scanned.getText().toString());
        assertTrue("the scan is over", System.currentTimeMillis() - CleanConfig.getVirusKillFinishTime() < 60000);
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.fl_container_result) instanceof VirusCleanOverFragment);
        assertEquals("手机很安全", ((TextView) activity.findViewById(R.id.tv_clean_desc)).getText().toString());
        controller.pause().stop().destroy();
    }

    private static void idle() throws InterruptedException {
        for (int i = 0; i < 100 && CleanConfig.getVirusKillFinishTime() == 0; i++) {
            Thread.sleep(10); // the animation loads on a worker thread
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }

    @Test
    public void withinTenMinutesOfAScanTheResultShowsWithoutScanning() {
        CleanConfig.recordVirusKillTime(System.currentTimeMillis() - 9 * 60 * 1000);
        ActivityController<VirusCleanActivity> controller = open();
        assertNull(controller.get().getSupportFragmentManager().findFragmentById(R.id.fl_container_anim));
        assertTrue(controller.get().getSupportFragmentManager().findFragmentById(R.id.fl_container_result) instanceof VirusCleanOverFragment);
        ViewGroup back = controller.get().findViewById(R.id.prl_back);
        assertEquals("返回", ((TextView) back.getChildAt(0)).getText().toString());
        Finger.tap(back);
        assertTrue(controller.get().isFinishing());
        controller.pause().stop().destroy();
    }
}
