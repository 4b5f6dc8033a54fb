package com.zenretec.ui.cpucool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.BatteryManager;
import android.os.Looper;
import android.widget.TextView;

import com.zenretec.R;
import com.zenretec.library.imageloader.NativeLibInitializer;
import com.zenretec.library.util.AppInfo2;
import com.zenretec.os.ActivityTracker;
import com.zenretec.ui.power.BatteryMonitor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.time.Duration;

/** CPU cooling, opened as the home screen opens it (HomeTabActivity type 8: a plain intent). */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class) // the job alone, without the app's start-up (StartAppTest runs that)
public class CpuCoolActivityTest {

    @Test
    public void theBatteryTemperatureRollsDownAndTheResultTellsTheCut() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ActivityTracker.setApplication(app); // as CleanApplication.attachBaseContext
        AppInfo2.setContext(app); // as CleanApplication.injectAppUtils
        NativeLibInitializer.init(); // as AppBootstrap.initAsync (Fresco)
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_TEMPERATURE, 452));
        BatteryMonitor.getInstance().registerReceiver(app); // as SdkInitializer.initSdks
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(CpuCoolManager.getInstance().isCoolDue());

        ActivityController<CpuCoolActivity> controller =
                Robolectric.buildActivity(CpuCoolActivity.class, new Intent(app, CpuCoolActivity.class)).setup();
        CpuCoolActivity activity = controller.get();
        float cut = CpuCoolManager.getInstance().getSimulatedTemp();

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertEquals(String.format("%.1f", 45.2f - cut), ((TextView) activity.findViewById(R.id.tv_cpu_temp)).getText().toString());
        TextView result = activity.findViewById(R.id.tv_clean_desc);
        assertEquals(String.format("已降温%.1f℃", cut), result.getText().toString()); // one decimal, as the temperature
        assertFalse(CpuCoolManager.getInstance().isCoolDue());
        controller.pause().stop().destroy();
    }
}
