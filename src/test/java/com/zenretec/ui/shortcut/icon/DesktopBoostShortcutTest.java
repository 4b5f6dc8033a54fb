package com.zenretec.ui.shortcut.icon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.view.View;
import android.widget.TextView;

import com.melrevik.libclean.core.ScanTaskManager;
import com.zenretec.R;
import com.zenretec.library.imageloader.NativeLibInitializer;
import com.zenretec.library.util.AppInfo2;
import com.zenretec.os.ActivityTracker;
import com.zenretec.targetsdk.PermissionManager;
import com.zenretec.testing.Finger;
import com.zenretec.ui.home.HomeTabActivity;
import com.zenretec.ui.navigation.NavigationActivity;
import com.zenretec.ui.shortcut.icon.broadcast.BoostWidgetProvider;
import com.zenretec.ui.shortcut.icon.ui.DesktopBoostActivity;
import com.zenretec.util.CleanConfig;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowShortcutManager;

import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * The desktop boost: the home screen's 桌面小工具 row asks the launcher for the boost widget (or, where the launcher
 * pins no widgets, the boost shortcut) and hides once it is there; the widget and the shortcut open the boost screen.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class) // the job alone, without the app's start-up (StartAppTest runs that)
public class DesktopBoostShortcutTest {
    private Application application;
    private ShadowApplication app;

    @Before
    public void setUp() {
        application = RuntimeEnvironment.getApplication();
        ActivityTracker.setApplication(application); // as CleanApplication.attachBaseContext
        ShadowApplication.setProcessName("com.octopus.clean"); // the app's own process (its application id)
        ActivityTracker.getInstance().initIfMainProcess(); // as CleanApplication.onCreate: the resumed screen is known
        AppInfo2.setContext(application); // as CleanApplication.injectAppUtils
        ScanTaskManager.getInstance().init(6); // as CleanApplication.mainProcessInit on SDK 30+
        NativeLibInitializer.init(); // Fresco for the avatar view: AppBootstrap.initAsync
        app = shadowOf(application);
        app.grantPermissions(PermissionManager.STORAGE_PERMISSIONS); // the splash had them granted (StartAppTest)
        CleanConfig.setCloudSwitchDesktopWidget(1); // the server's switch list turns the row on (AdConfigLoader)
    }

    @Test
    public void theRowPinsTheWidgetElseTheShortcutAndEachOpensTheBoostScreen() throws Exception {
        ActivityController<HomeTabActivity> controller = Robolectric.buildActivity(HomeTabActivity.class,
                new Intent(application, HomeTabActivity.class)).setup();
        ShadowChoreographer.setPaused(true); // the home screen's animations run only as the clock moves
        View row = controller.get().findViewById(R.id.layout_clean_close).findViewById(R.id.item_desktop);
        AppWidgetManager widgetManager = AppWidgetManager.getInstance(application);
        ComponentName widget = new ComponentName(application, BoostWidgetProvider.class);
        for (boolean launcherPinsWidgets : new boolean[]{false, true}) {
            shadowOf(widgetManager).setRequestPinAppWidgetSupported(launcherPinsWidgets);
            ShadowShortcutManager.reset(); // nothing on the desktop yet
            controller.pause().resume(); // the row is refreshed as the home screen comes back
            ShadowLooper.idleMainLooper(1100, TimeUnit.MILLISECONDS); // past the 1 s repeat-click guard
            assertTrue("the row is not shown while the feature is off", row.isShown());
            row.performClick();
            // the widget check (1 s, on its own thread), then the shortcut check (800 ms)
            for (long end = System.currentTimeMillis() + 10000; row.isShown() && System.currentTimeMillis() < end; ) {
                Thread.sleep(20);
                ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            }
            assertFalse("the row stays once the boost is on the desktop", row.isShown());
            List<ShortcutInfo> pinned = application.getSystemService(ShortcutManager.class).getPinnedShortcuts();
            if (launcherPinsWidgets) {
                assertEquals(1, widgetManager.getAppWidgetIds(widget).length);
                assertEquals(0, pinned.size());
                ShadowAppWidgetManager launcher = shadowOf(widgetManager);
                int id = launcher.createWidget(BoostWidgetProvider.class, R.layout.app_widget_boost); // the launcher draws it
                launcher.getViewFor(id).findViewById(R.id.ll_boost).performClick();
                assertOpensTheBoostScreen(app.getNextStartedActivity());
            } else {
                assertEquals(0, widgetManager.getAppWidgetIds(widget).length);
                assertEquals(1, pinned.size());
                assertEquals(application.getString(R.string.desktop_widget_boost_title), pinned.get(0).getShortLabel().toString());
                assertOpensTheBoostScreen(pinned.get(0).getIntent());
            }
        }
    }

    @Test
    public void theBoostScreensWordsCloseItOrCleanAgainFromTheStart() {
        Intent shortcut = new Intent(application, DesktopBoostActivity.class).setAction("com.octopus.clean.shortcut.desktop.boost");
        DesktopBoostActivity boost = Robolectric.buildActivity(DesktopBoostActivity.class, shortcut).setup().get();
        TextView close = boost.findViewById(R.id.tv_close);
        assertEquals("关闭", close.getText().toString());
        Finger.tap(close);
        assertTrue(boost.isFinishing());
        assertNull(app.getNextStartedActivity());

        boost = Robolectric.buildActivity(DesktopBoostActivity.class, shortcut).setup().get();
        TextView again = boost.findViewById(R.id.tv_clean_again);
        assertEquals("再次清理", again.getText().toString());
        Finger.tap(again);
        assertTrue(boost.isFinishing());
        assertEquals(NavigationActivity.class.getName(), app.getNextStartedActivity().getComponent().getClassName());
    }

    /** The intent leads, through the manifest, to the boost screen, which opens and shows its boost. */
    private void assertOpensTheBoostScreen(Intent intent) {
        assertNotNull(intent);
        assertEquals("com.octopus.clean.shortcut.desktop.boost", intent.getAction());
        ComponentName screen = intent.resolveActivity(application.getPackageManager());
        assertEquals(DesktopBoostActivity.class.getName(), screen.getClassName());
        DesktopBoostActivity boost = Robolectric.buildActivity(DesktopBoostActivity.class, intent).setup().get();
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        assertFalse(boost.isFinishing());
        assertTrue(boost.findViewById(R.id.lottie_anim_view).isShown());
    }
}
