package com.zenretec.ui.wifi.safe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.widget.TextView;

import com.zenretec.R;
import com.zenretec.library.imageloader.NativeLibInitializer;
import com.zenretec.library.util.AppInfo2;
import com.zenretec.os.ActivityTracker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowWifiInfo;

import java.time.Duration;

/** The Wi-Fi safety scan, opened as the home screen's tools open it (EntryJumper.startWifiScan: a plain intent). */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class) // the job alone, without the app's start-up (StartAppTest runs that)
public class WifiScanActivityTest {

    @Test
    public void aConnectedOpenNetworkIsReportedUnencrypted() throws Exception {
        assertEquals("WiFi加密问题", scanWhileConnectedTo(WifiConfiguration.KeyMgmt.NONE, false));
    }

    @Test
    public void aConnectedWpaNetworkPassesEveryCheck() throws Exception {
        assertEquals("手机很安全", scanWhileConnectedTo(WifiConfiguration.KeyMgmt.WPA_PSK, false));
    }

    @Test
    public void aScanCutShortByTheNetworkGoingAwayIsNotReportedSafe() throws Exception {
        String shown = scanWhileConnectedTo(WifiConfiguration.KeyMgmt.WPA_PSK, true);
        assertNotEquals("手机很安全", shown);
    }

    /**
     * Connects to a saved network "Cafe" with the key management given, runs the scan and returns what its result says;
     * with networkDrops the connection goes away while the first check runs.
     */
    private static String scanWhileConnectedTo(int keyManagement, boolean networkDrops) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ActivityTracker.setApplication(app); // as CleanApplication.attachBaseContext
        AppInfo2.setContext(app); // as CleanApplication.injectAppUtils
        NativeLibInitializer.init(); // as AppBootstrap.initAsync (Fresco)
        WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        WifiConfiguration saved = new WifiConfiguration();
        saved.SSID = "\"Cafe\"";
        saved.allowedKeyManagement.set(keyManagement);
        int id = wifi.addNetwork(saved);
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setSSID("Cafe");
        shadowOf(info).setNetworkId(id);
        shadowOf(wifi).setConnectionInfo(info);

        ActivityController<WifiScanActivity> controller =
                Robolectric.buildActivity(WifiScanActivity.class, new Intent(app, WifiScanActivity.class)).setup();
        WifiScanActivity activity = controller.get();
        assertTrue(com.zenretec.ui.dumpclean.pic.PicCleanActivityTest.texts(activity.findViewById(R.id.titlebar)).contains("WiFi安全检测")); // its title
        TextView result = null;
        for (int i = 0; i < 200 && result == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            if (networkDrops && i == 0) {
                shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
            }
            result = activity.findViewById(R.id.tv_clean_desc);
        }
        assertTrue("no result shown", result != null);
        String shown = result.getText().toString();
        controller.pause().stop().destroy();
        return shown;
    }
}
