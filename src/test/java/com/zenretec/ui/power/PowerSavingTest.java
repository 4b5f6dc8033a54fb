package com.zenretec.ui.power;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.Rect;
import android.location.LocationManager;
import android.os.Looper;
import android.provider.Settings;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.zenretec.R;
import com.zenretec.library.datacenter.AppDataCenter;
import com.zenretec.library.imageloader.ImagePipelineHelper;
import com.zenretec.library.util.AppInfo2;
import com.zenretec.os.ActivityTracker;
import com.zenretec.testing.Finger;
import com.zenretec.util.CleanConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.Collections;

/** Power saving from the screen that EntryJumper.startPowerSaving opens, with two user apps installed and one running. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class) // the job alone, without the app's start-up (StartAppTest runs that)
public class PowerSavingTest {

    @Test
    public void theScanCountsRunningAppsAndTheCleanEmptiesTheList() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ActivityTracker.setApplication(app); // as CleanApplication.attachBaseContext
        AppInfo2.setContext(app); // as CleanApplication.injectAppUtils
        ImagePipelineHelper.init(app); // as AppBootstrap.initAsync (NativeLibInitializer), for the result page's images
        ReflectionHelpers.setStaticField(AppDataCenter.class, "instance", null); // a new process: the app list is read from this test's packages
        install(app, "com.example.video");
        install(app, "com.example.game");
        ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo("com.example.game", 4321, new String[]{"com.example.game"});
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(Collections.singletonList(process));
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setProviderEnabled(LocationManager.GPS_PROVIDER, true);

        Intent intent = new Intent(app, PowerSavingActivity.class); // as EntryJumper.startPowerSaving
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        ActivityController<PowerSavingActivity> controller = Robolectric.buildActivity(PowerSavingActivity.class, intent).setup();
        Fragment scanning = controller.get().getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        Fragment result = idleUntil(scanning, PowerScanResultFragment.class);
        assertEquals("running apps counted", "1", ((TextView) scanning.getView().findViewById(R.id.tv_app_count)).getText().toString());
        TextView tip = scanning.getView().findViewById(R.id.tv_power_tip);
        assertEquals("正在扫描耗电应用…", tip.getText().toString());
        assertFalse("the scan's tip slid away", tip.getGlobalVisibleRect(new Rect()));
        assertEquals("the result covers the scan", scanning.getView().getHeight(), result.getView().getHeight());
        TextView count = result.getView().findViewById(R.id.tv_size);
        assertEquals("user apps listed: the two and this app", "3", count.getText().toString());

        tapGpsButton(app, result);
        TextView button = result.getView().findViewById(R.id.btn_power_saving);
        assertEquals("一键省电", button.getText().toString());
        Finger.tap(button);
        Fragment over = idleUntil(result, PowerSaveOverFragment.class);
        tapGpsButton(app, over);
        assertEquals("0", count.getText().toString());
        assertTrue(System.currentTimeMillis() - CleanConfig.getCleanPowerFinishTime() < 60000);
        controller.pause().stop().destroy();
    }

    /** GPS is on: the page offers to turn it off, and its button opens the location settings. */
    private static void tapGpsButton(Application app, Fragment page) {
        TextView gps = page.getView().findViewById(R.id.btn_disable_gps);
        assertEquals("关闭GPS", gps.getText().toString());
        Finger.tap(gps);
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(app).getNextStartedActivity().getAction());
    }

    private static void install(Application app, String pkg) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        info.applicationInfo.flags = 0;
        shadowOf(app.getPackageManager()).installPackage(info);
    }

    private static Fragment idleUntil(Fragment parent, Class<?> type) throws InterruptedException {
        for (int i = 0; i < 200; i++) {
            for (Fragment f : parent.getChildFragmentManager().getFragments()) {
                if (type.isInstance(f)) {
                    return f;
                }
            }
            Thread.sleep(10); // the animations load on a worker thread
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        throw new AssertionError(type.getSimpleName() + " not shown");
    }
}
