package com.zenretec.ui.power.charging;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenretec.R;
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

/** Charging protection: plugging in opens the screen, which follows the battery level and closes on unplugging. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class) // the job alone, without the app's start-up (StartAppTest runs that)
public class ChargingProtectionTest {

    private static Intent battery(int level) {
        Intent intent = new Intent(Intent.ACTION_BATTERY_CHANGED);
        intent.putExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_CHARGING);
        intent.putExtra(BatteryManager.EXTRA_LEVEL, level);
        intent.putExtra(BatteryManager.EXTRA_SCALE, 100);
        return intent;
    }

    @Test
    public void pluggingInShowsTheLevelAndUnpluggingCloses() {
        Application app = RuntimeEnvironment.getApplication();
        ActivityTracker.setApplication(app); // as CleanApplication.attachBaseContext
        AppInfo2.setContext(app); // as CleanApplication.injectAppUtils
        CleanConfig.setChargingProtectionCloudSwitch(true); // the server's switch
        app.sendStickyBroadcast(battery(57));
        shadowOf(Looper.getMainLooper()).idle();
        IntentFilter filter = new IntentFilter(); // as CoreService.registerReceiver
        filter.addAction(Intent.ACTION_BATTERY_CHANGED);
        filter.addAction(Intent.ACTION_POWER_CONNECTED);
        filter.addAction(Intent.ACTION_POWER_DISCONNECTED);
        app.registerReceiver(new PowerBroadcastReceiver(), filter);
        shadowOf(Looper.getMainLooper()).idle();

        Intent started = shadowOf(app).getNextStartedActivity();
        assertNotNull("charging opens the screen", started);
        assertEquals(ChargingProtectionActivity.class.getName(), started.getComponent().getClassName());
        ActivityController<ChargingProtectionActivity> controller = Robolectric.buildActivity(ChargingProtectionActivity.class, started).setup();
        ViewGroup root = (ViewGroup) ((ViewGroup) controller.get().findViewById(android.R.id.content)).getChildAt(0);
        TextView percent = (TextView) root.getChildAt(0);
        assertEquals("57%", percent.getText().toString());

        app.sendBroadcast(battery(80));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("80%", percent.getText().toString());

        app.sendBroadcast(new Intent(Intent.ACTION_POWER_DISCONNECTED));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(controller.get().isFinishing());
        controller.pause().stop().destroy();
    }

    @Test
    public void theSettingsRowTurnsTheProtectionOffAndOn() {
        Application app = RuntimeEnvironment.getApplication();
        ActivityTracker.setApplication(app); // as CleanApplication.attachBaseContext
        AppInfo2.setContext(app); // as CleanApplication.injectAppUtils
        boolean on = CleanConfig.isChargingProtectionLocalSwitch();
        // as SettingsAdapter opens it from the settings list
        ChargingSettingActivity screen = Robolectric.buildActivity(ChargingSettingActivity.class, new Intent(app, ChargingSettingActivity.class)).setup().get();
        ViewGroup row = screen.findViewById(R.id.layout_content);
        assertEquals("充电保护", ((TextView) row.getChildAt(0)).getText().toString());
        Finger.tap(row);
        assertEquals(!on, CleanConfig.isChargingProtectionLocalSwitch());
        assertEquals(!on, screen.findViewById(R.id.iv_check).isSelected());
        Finger.tap(row);
        assertEquals(on, CleanConfig.isChargingProtectionLocalSwitch());
    }
}
