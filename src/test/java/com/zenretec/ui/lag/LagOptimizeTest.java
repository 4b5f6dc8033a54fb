package com.zenretec.ui.lag;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.widget.TextView;

import com.zenretec.R;
import com.zenretec.library.datacenter.AppDataCenter;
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
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

/** Lag optimise from the screen that EntryJumper.startLagOptimize opens, with WeChat installed. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class) // the job alone, without the app's start-up (StartAppTest runs that)
public class LagOptimizeTest {

    @Test
    public void theScreenGoesOverTheAppsAndOpensTheResult() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ActivityTracker.setApplication(app); // as CleanApplication.attachBaseContext
        AppInfo2.setContext(app); // as CleanApplication.injectAppUtils
        ImagePipelineHelper.init(app); // as AppBootstrap.initAsync (NativeLibInitializer), for the result page's images
        ReflectionHelpers.setStaticField(AppDataCenter.class, "instance", null); // a new process: the app list is read from this test's packages
        PackageInfo info = new PackageInfo();
        info.packageName = "com.tencent.mm";
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = info.packageName;
        shadowOf(app.getPackageManager()).installPackage(info);

        Intent intent = new Intent(app, LagOptimizeActivity.class); // as EntryJumper.startLagOptimize
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        ActivityController<LagOptimizeActivity> controller = Robolectric.buildActivity(LagOptimizeActivity.class, intent).setup();
        TextView progress = controller.get().findViewById(R.id.tv_app_num);
        for (int i = 0; i < 100 && !controller.get().isFinishing(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        // WeChat, then one more user app (this one) to make up the random count
        assertEquals("已提速2个应用", progress.getText().toString());
        Intent next = shadowOf(controller.get()).getNextStartedActivity();
        assertNotNull(next);
        int shown = next.getIntExtra(LagClearOverActivity.EXTRA_APP_COUNT, -1);
        assertEquals(CleanConfig.getLastLagApp(), shown);
        assertEquals(2, shown); // the apps shown and boosted, not the random target count

        ActivityController<LagClearOverActivity> over = Robolectric.buildActivity(LagClearOverActivity.class, next).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("已优化" + shown + "个应用", ((TextView) over.get().findViewById(R.id.tv_clean_desc)).getText().toString());
        over.pause().stop().destroy();
        controller.pause().stop().destroy();
    }
}
