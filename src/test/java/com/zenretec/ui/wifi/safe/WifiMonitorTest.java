package com.zenretec.ui.wifi.safe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.widget.TextView;

import com.zenretec.R;
import com.zenretec.library.util.AppInfo2;
import com.zenretec.os.ActivityTracker;
import com.zenretec.os.CoreService;
import com.zenretec.testing.Finger;
import com.zenretec.ui.navigation.NavigationActivity;
import com.zenretec.ui.settings.WifiSettingActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWifiInfo;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

/** The Wi-Fi monitor: on joining a Wi-Fi network (CoreService's WifiReceiver), a popup names it and judges it, once an hour. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class) // the job alone, without the app's start-up (StartAppTest runs that)
public class WifiMonitorTest {

    @Test
    public void joiningANewOpenNetworkShowsItUnsafeAndNotAgainWithinTheHour() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ActivityTracker.setApplication(app); // as CleanApplication.attachBaseContext
        AppInfo2.setContext(app); // as CleanApplication.injectAppUtils
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
        WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        WifiConfiguration saved = new WifiConfiguration();
        saved.SSID = "\"Cafe\"";
        saved.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setSSID("Cafe");
        shadowOf(info).setNetworkId(wifi.addNetwork(saved));
        shadowOf(wifi).setConnectionInfo(info);
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        ReflectionHelpers.setField(network, "mTypeName", "WIFI"); // as the system names it
        shadowOf(connectivity).setActiveNetworkInfo(network);

        Intent popup = connect(app);
        assertNotNull("no popup", popup);
        assertEquals(WifiMonitorActivity.class.getName(), popup.getComponent().getClassName());
        WifiMonitorActivity screen = Robolectric.buildActivity(WifiMonitorActivity.class, popup).setup().get();
        assertEquals("首次连接：Cafe", ((TextView) screen.findViewById(R.id.tv_wifi_name)).getText().toString());
        assertEquals("存在安全隐患", ((TextView) screen.findViewById(R.id.tv_wifi_state)).getText().toString());

        screen.finish();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull("shown again within the hour", connect(app));
    }

    /** The popup for a known network, as WifiMonitorActivity.start sends it. */
    private static WifiMonitorActivity openPopup() {
        Application app = RuntimeEnvironment.getApplication();
        ActivityTracker.setApplication(app); // as CleanApplication.attachBaseContext
        AppInfo2.setContext(app); // as CleanApplication.injectAppUtils
        Intent popup = new Intent(app, WifiMonitorActivity.class).putExtra("key_wifi_name", "Cafe")
                .putExtra("key_wifi_device_count", 3).putExtra("key_wifi_is_new", false).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return Robolectric.buildActivity(WifiMonitorActivity.class, popup).setup().get();
    }

    @Test
    public void thePopupsNoMoreWordOpensTheWifiSetting() {
        WifiMonitorActivity screen = openPopup();
        TextView noMore = screen.findViewById(R.id.tv_cancel);
        assertEquals(screen.getString(R.string.clean_popup_unshow), noMore.getText().toString());
        Finger.tap(noMore);
        assertEquals(WifiSettingActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void aTapOnThePopupsCardOpensTheApp() {
        WifiMonitorActivity screen = openPopup();
        assertEquals("已连接3个设备", ((TextView) screen.findViewById(R.id.tv_wifi_state)).getText().toString());
        Finger.tap(screen.findViewById(R.id.root_view));
        assertEquals(NavigationActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        assertTrue(screen.isFinishing());
    }

    /** Delivers the connectivity change as CoreService registers its WifiReceiver for it; returns the screen it started. */
    private static Intent connect(Application app) throws Exception {
        new CoreService.WifiReceiver().onReceive(app, new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        long end = System.currentTimeMillis() + 10000;
        Intent started = null;
        while (started == null && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            started = shadowOf(app).getNextStartedActivity();
        }
        return started;
    }
}
