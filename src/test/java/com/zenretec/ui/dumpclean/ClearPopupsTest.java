package com.zenretec.ui.dumpclean;

import static com.zenretec.ui.dumpclean.pic.PicCleanActivityTest.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.widget.TextView;

import com.zenretec.R;
import com.zenretec.library.imageloader.NativeLibInitializer;
import com.zenretec.library.util.AppInfo2;
import com.zenretec.os.ActivityTracker;
import com.zenretec.os.AppIOUReceiver;
import com.zenretec.os.init.TaskService;
import com.zenretec.testing.Finger;
import com.zenretec.ui.settings.SettingChildActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowEnvironment;

import java.util.ArrayList;
import java.util.List;

/** The popups after an app is installed or uninstalled tell when they have cleaned and name their buttons; 不再提醒 opens the switch that stops them. */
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
    public void anUninstallOpensThePopupWhoseNotAgainOpensTheUninstallAlertSwitch() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // the system's broadcast, as CoreService registers AppIOUReceiver for it; the receiver hands it to TaskService
        new AppIOUReceiver().onReceive(app, new Intent(Intent.ACTION_PACKAGE_REMOVED, Uri.parse("package:com.example.gone")));
        Robolectric.buildService(TaskService.class, shadowOf(app).getNextStartedService()).create().startCommand(0, 1);
        Intent intent = null;
        long end = System.currentTimeMillis() + 10000;
        while (intent == null && System.currentTimeMillis() < end) { // TaskService looks for leftovers off the main thread
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
            intent = shadowOf(app).getNextStartedActivity();
        }
        assertEquals(ClearUnInstallDialog.class.getName(), intent.getComponent().getClassName());
        assertTrue(notAgainOpensItsSwitch(ClearUnInstallDialog.class, intent).contains(app.getString(R.string.uninstall_clean_alert)));
    }

    /** Opens the popup, lets its clean animation end in its done message, taps 不再提醒 and returns what the switch screen it opens shows. */
    private String notAgainOpensItsSwitch(Class<? extends Activity> type, Intent intent) {
        Activity popup = Robolectric.buildActivity(type, intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)).setup().get();
        for (int i = 0; i < 5; i++) {
            Finger.frames(); // the icon's particles, then the clean animation: its message at 10%
        }
        TextView message = popup.findViewById(R.id.uninstall_msg);
        assertEquals(app.getString(R.string.pic_clean_over), message.getText().toString()); // 已清理
        assertTrue(message.isShown() && message.getAlpha() == 1f);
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
