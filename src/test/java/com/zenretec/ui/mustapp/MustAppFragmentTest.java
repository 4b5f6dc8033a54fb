package com.zenretec.ui.mustapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Looper;
import android.widget.GridView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.melrevik.os.download.DownloadService;
import com.sun.net.httpserver.HttpServer;
import com.zenretec.R;
import com.zenretec.library.http.ServerUrls;
import com.zenretec.library.util.AppInfo2;
import com.zenretec.os.ActivityTracker;
import com.zenretec.testing.Finger;
import com.zenretec.util.CleanConfig;
import com.zenretec.util.PreferenceUtil;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowStatFs;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The must-have apps dialog: the home screen's handler asks MustAppDialogManager.tryShowDialog (HomeHandler
 * MSG_SHOW_MUST_APP_DIALOG), the list comes from the app server (a local server here), and on its MustAppDataEvent the home screen
 * shows MustAppFragment.showIfDue.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class) // the job alone, without the app's start-up (StartAppTest runs that)
public class MustAppFragmentTest {
    private HttpServer server;

    @After
    public void tearDown() {
        System.clearProperty(ServerUrls.SERVER_OVERRIDE);
        server.stop(0);
    }

    @Test
    public void theServersAppsAreListedAndInstallAllDownloadsTheCheckedOnes() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ActivityTracker.setApplication(app); // as CleanApplication.attachBaseContext
        AppInfo2.setContext(app); // as CleanApplication.injectAppUtils
        AppInfo2.setPackageName("com.octopus.clean");
        AppInfo2.setVersionCode(1);
        AppInfo2.setVersionName("1.0");
        AppInfo2.setFlavor("gf_default");
        // The cloud config turns the dialog on; the app was first launched 5 days ago.
        CleanConfig.setMustAppDialogShowSwitch(1);
        PreferenceUtil.put("key_first_launch_when_launch_time", System.currentTimeMillis() - 5 * 24 * 3600 * 1000L);
        // A device has other apps: the installed-app list (InstalledAppManager, which leaves this app out) isn't empty.
        shadowOf(app.getPackageManager()).addPackage("com.android.settings");
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED); // a phone's shared storage, with free space
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100_000, 50_000, 50_000);
        // The dialog waits for Wi-Fi (the default limit "a").
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        List<String> requests = new CopyOnWriteArrayList<>();
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        StringBuilder list = new StringBuilder();
        for (int i = 1; i <= 5; i++) {
            list.append(i > 1 ? "," : "").append("{\"softId\":").append(i).append(",\"title\":\"App").append(i)
                    .append("\",\"packageName\":\"com.example.app").append(i).append("\",\"icon\":\"http://127.0.0.1/")
                    .append(i).append(".png\",\"url\":\"http://127.0.0.1:").append(server.getAddress().getPort()).append("/")
                    .append(i).append(".apk\",\"fileLength\":\"1048576\",\"minSDK\":21}");
        }
        String reply = "{\"code\":200,\"msg\":\"ok\",\"data\":{\"checked\":2,\"list\":[" + list + "]}}";
        server.createContext("/", exchange -> {
            requests.add(exchange.getRequestURI().toString());
            byte[] bytes = exchange.getRequestURI().getPath().endsWith(".apk") ? new byte[0] : reply.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        });
        server.start();
        System.setProperty(ServerUrls.SERVER_OVERRIDE, "http://127.0.0.1:" + server.getAddress().getPort());

        MustAppDialogManager.getInstance().tryShowDialog(app);
        long end = System.currentTimeMillis() + 10000;
        while (MustAppDialogManager.getInstance().getApps() == null && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(requests.toString(), requests.get(0).contains("d=getNecessaryInstall"));
        assertEquals(5, MustAppDialogManager.getInstance().getApps().size());

        // The home screen's part (HomeTabActivity.onEventMainThread(MustAppDataEvent)), on a plain host activity.
        ActivityController<FragmentActivity> host = Robolectric.buildActivity(FragmentActivity.class).setup();
        FragmentActivity home = host.get();
        MustAppFragment.showIfDue(home);
        shadowOf(Looper.getMainLooper()).idle();
        MustAppFragment dialog = (MustAppFragment) home.getSupportFragmentManager().findFragmentByTag("mustapp");
        assertNotNull(dialog);
        assertTrue(dialog.getDialog().isShowing());
        GridView grid = dialog.getView().findViewById(R.id.app_grid);
        assertEquals(4, grid.getAdapter().getCount()); // 5 suitable apps are cut to 4
        assertTrue(CleanConfig.getMustAppDialogShowTimeLast() > 0);

        // 全部安装 closes the dialog and downloads the checked apps (the first 2, as the server asked)
        TextView installAll = dialog.getView().findViewById(R.id.install_all);
        assertEquals(home.getString(R.string.download_list_install), installAll.getText().toString());
        Finger.tap(installAll);
        ServiceController<DownloadService> service = null;
        end = System.currentTimeMillis() + 10000;
        while (!(requests.contains("/1.apk") && requests.contains("/2.apk")) && System.currentTimeMillis() < end) {
            for (Intent intent; (intent = shadowOf(app).getNextStartedService()) != null; ) { // as Android hands them on
                service = service != null ? service : Robolectric.buildService(DownloadService.class, intent).create();
                service.withIntent(intent).startCommand(0, 1);
            }
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(requests.toString(), requests.contains("/1.apk") && requests.contains("/2.apk"));
        assertFalse(requests.toString(), requests.contains("/3.apk"));
        assertNull(home.getSupportFragmentManager().findFragmentByTag("mustapp"));
        host.pause().stop().destroy();
    }
}
