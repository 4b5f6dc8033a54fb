package com.zenretec.ui.networkspeed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;
import com.zenretec.R;
import com.zenretec.library.imageloader.NativeLibInitializer;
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
import org.robolectric.shadows.ShadowLooper;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/** The network speed test, opened as the home screen's tools open it (EntryJumper.startNetworkSpeed: a plain intent). */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class) // the job alone, without the app's start-up (StartAppTest runs that)
public class NetworkSpeedActivityTest {

    @Test
    public void theDownloadSpeedFromTheCheckFileIsShown() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ActivityTracker.setApplication(app); // as CleanApplication.attachBaseContext
        AppInfo2.setContext(app); // as CleanApplication.injectAppUtils
        NativeLibInitializer.init(); // as AppBootstrap.initAsync (Fresco)
        AtomicInteger requests = new AtomicInteger();
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // 10 blocks of 64 KiB, one each 200 ms: about 320 KB/s
        server.createContext("/speed.bin", exchange -> {
            requests.incrementAndGet();
            exchange.sendResponseHeaders(200, 10 * 65536);
            try (OutputStream out = exchange.getResponseBody()) {
                for (int i = 0; i < 10; i++) {
                    out.write(new byte[65536]);
                    out.flush();
                    Thread.sleep(200);
                }
            } catch (InterruptedException ignored) {
            }
        });
        server.start();
        try {
            // as AdConfigLoader does with the switch config's speedCheckFile
            CleanConfig.setSpeedCheckFile("http://127.0.0.1:" + server.getAddress().getPort() + "/speed.bin");
            ActivityController<NetworkSpeedActivity> controller =
                    Robolectric.buildActivity(NetworkSpeedActivity.class, new Intent(app, NetworkSpeedActivity.class)).setup();
            assertTrue(com.zenretec.ui.dumpclean.pic.PicCleanActivityTest.texts(controller.get().findViewById(R.id.title_bar_layout)).contains("网络测速")); // its title
            TextView down = controller.get().findViewById(R.id.tv_speed_down);
            long end = System.currentTimeMillis() + 20000;
            while (!down.getText().toString().endsWith("/s") && System.currentTimeMillis() < end) {
                Thread.sleep(20);
                ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
            }
            String shown = down.getText().toString();
            assertEquals(1, requests.get());
            assertTrue(shown, shown.endsWith("KB/s"));
            float kb = Float.parseFloat(shown.replace("KB/s", ""));
            assertTrue(shown, kb > 100 && kb < 700);
            controller.pause().stop().destroy();
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void aDownloadCutOffBeforeItsFirstBytesStillEndsTheTest() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ActivityTracker.setApplication(app); // as CleanApplication.attachBaseContext
        AppInfo2.setContext(app); // as CleanApplication.injectAppUtils
        NativeLibInitializer.init(); // as AppBootstrap.initAsync (Fresco)
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // the connection drops after the headers, before any byte of the file
        server.createContext("/speed.bin", exchange -> {
            exchange.sendResponseHeaders(200, 10 * 65536);
            exchange.close();
        });
        server.start();
        try {
            CleanConfig.setSpeedCheckFile("http://127.0.0.1:" + server.getAddress().getPort() + "/speed.bin");
            ActivityController<NetworkSpeedActivity> controller =
                    Robolectric.buildActivity(NetworkSpeedActivity.class, new Intent(app, NetworkSpeedActivity.class)).setup();
            TextView down = controller.get().findViewById(R.id.tv_speed_down);
            long end = System.currentTimeMillis() + 20000;
            while (!down.getText().toString().endsWith("/s") && System.currentTimeMillis() < end) {
                Thread.sleep(20);
                ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
            }
            assertTrue("the download speed is shown: " + down.getText(), down.getText().toString().endsWith("/s"));
            controller.pause().stop().destroy();
        } finally {
            server.stop(0);
        }
    }
}
