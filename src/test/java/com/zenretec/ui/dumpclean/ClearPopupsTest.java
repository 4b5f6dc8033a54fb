package com.zenretec.ui.dumpclean;

import static com.zenretec.ui.dumpclean.pic.PicCleanActivityTest.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.zenretec.R;
import com.zenretec.library.imageloader.NativeLibInitializer;
import com.zenretec.library.util.AppInfo2;
import com.zenretec.os.ActivityTracker;
import com.zenretec.testing.Finger;
import com.zenretec.ui.settings.SettingChildActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/** The popups after an app is installed or uninstalled name their buttons; 不再提醒 opens the switch that stops them. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class) // the job alone, without the app's start-up (StartAppTest runs that)
public class ClearPopupsTest {

    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        ActivityTracker.setApplication(app); // as CleanApplication.attachBaseContext
        AppInfo2.setContext(app); // as CleanApplication.injectAppUtils
        NativeLibInitializer.init(); // Fresco, as AppBootstrap.initAsync
    }

    @Test
    public void theInstalledPopupsNotAgainOpensTheInstallAlertSwitch() {
        // the intent of ClearInstalledActivity.start, as AppIOUReceiver sends it for a new package
        Intent intent = new Intent(app, ClearInstalledActivity.class).putExtra("packageName", "com.other.app");
        assertTrue(notAgainOpensItsSwitch(ClearInstalledActivity.class, intent).contains(app.getString(R.string.installed_apk_clean_alert)));
    }

    @Test
    public void theUninstallPopupsNotAgainOpensTheUninstallAlertSwitch() {
        // the intent of ClearUnInstallDialog.launch, as TaskService sends it for a removed package
        Intent intent = new Intent(app, ClearUnInstallDialog.class).putExtra("appname", "Other");
        assertTrue(notAgainOpensItsSwitch(ClearUnInstallDialog.class, intent).contains(app.getString(R.string.uninstall_clean_alert)));
    }

    /** Opens the popup, taps 不再提醒 and returns what the switch screen it opens shows. */
    private String notAgainOpensItsSwitch(Class<? extends Activity> type, Intent intent) {
        Activity popup = Robolectric.buildActivity(type, intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)).setup().get();
        List<String> words = new ArrayList<>();
        for (int id : new int[]{R.id.tv_ignore, R.id.tv_cancel, R.id.tv_clean}) {
            words.addAll(texts(popup.findViewById(id)));
        }
        assertEquals(List.of("不再提醒", "取消", "立即清理"), words);
        Finger.tap(popup.findViewById(R.id.tv_ignore));
        assertTrue(popup.isFinishing());
        Intent opened = shadowOf(popup).getNextStartedActivity();
        assertEquals(SettingChildActivity.class.getName(), opened.getComponent().getClassName());
        Activity settings = Robolectric.buildActivity(SettingChildActivity.class, opened).setup().get();
        return String.join("|", texts(settings.getWindow().getDecorView()));
    }
}
