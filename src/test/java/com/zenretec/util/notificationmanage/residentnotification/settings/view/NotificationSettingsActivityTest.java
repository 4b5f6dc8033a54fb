package com.zenretec.util.notificationmanage.residentnotification.settings.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;

import com.zenretec.R;
import com.zenretec.library.util.AppInfo2;
import com.zenretec.os.ActivityTracker;
import com.zenretec.os.CoreService;
import com.zenretec.util.CleanConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;

/**
 * The resident notification's switch, on the screen that the settings list opens (SettingsAdapter, operation 3:
 * NotificationSettingsActivity.createIntent), with the notification that CoreService shows.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class) // the job alone, without the app's start-up (StartAppTest runs that)
public class NotificationSettingsActivityTest {

    @Test
    public void theSwitchTakesTheResidentNotificationAwayAndBringsItBack() {
        Application app = RuntimeEnvironment.getApplication();
        ActivityTracker.setApplication(app); // as CleanApplication.attachBaseContext
        AppInfo2.setContext(app); // as CleanApplication.injectAppUtils
        AppInfo2.setPackageName("com.octopus.clean");
        AppInfo2.setVersionCode(1);
        AppInfo2.setVersionName("1.0");
        AppInfo2.setFlavor("gf_default");
        // No network here: the service's weather fetch at its creation fails at once.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        CleanConfig.setNotifySupportNoClear(true); // as the cloud config does (CleanConfig.setDaemonRemoteSwitch(1))
        // As HomeTabActivity.startResidentNotification starts it.
        ServiceController<CoreService> service = Robolectric.buildService(CoreService.class,
                new Intent(app, CoreService.class).setAction("resident_view").putExtra("action_type", 2)).create().startCommand(0, 1);
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull("no resident notification", shadowOf(service.get()).getLastForegroundNotification());

        NotificationSettingsActivity screen = Robolectric.buildActivity(NotificationSettingsActivity.class,
                NotificationSettingsActivity.createIntent(app)).setup().get();
        screen.findViewById(R.id.notification_switch_container).performClick();
        Intent sent = shadowOf(app).getNextStartedService();
        assertEquals(CoreService.class.getName(), sent.getComponent().getClassName());
        service.withIntent(sent).startCommand(0, 2);
        assertNull(shadowOf(service.get()).getLastForegroundNotification());
        assertEquals(false, screen.findViewById(R.id.notification_skin_container).isEnabled());

        screen.findViewById(R.id.notification_switch_container).performClick();
        service.withIntent(shadowOf(app).getNextStartedService()).startCommand(0, 3);
        assertNotNull(shadowOf(service.get()).getLastForegroundNotification());
        service.destroy();
    }
}
