package com.jaltetor.upgradecore.manager;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;

import com.jaltetor.commonlib.bean.UpgradeResponse;
import com.jaltetor.commonlib.http.HttpManager;
import com.jaltetor.commonlib.interfacz.IUpgradeCallback;
import com.jaltetor.upgradecore.config.UpgradeConfig;
import com.sun.net.httpserver.HttpServer;
import com.zenretec.ui.update.CustomUpgradeDialogMaker;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** The settings screen's update check (UpdateUtils: init, then a manual check); a local server plays the update server. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class) // the job alone, without the app's start-up (StartAppTest runs that)
public class UpgradeManagerTest {
    private final List<String> events = new ArrayList<>();
    private final List<String> paths = new CopyOnWriteArrayList<>();
    private volatile String reply;
    private HttpServer server;
    private final IUpgradeCallback callback = new IUpgradeCallback() {
        public void onStartUpgrade() { }
        public void onResponseUpgrade(UpgradeResponse response) { events.add("response " + response.getVersion()); }
        public void onErrorUpgrade(int code, String msg) { events.add("error " + code); }
        public void onFinishUpgrade() { events.add("finish"); }
        public void onUpdateDialogShow() { events.add("dialog"); }
        public void onUpdateDialogDismiss(boolean isConfirm, boolean isTargetApkReady, boolean isWifi) { }
        public void onWifiDialogDismiss(boolean isConfirm) { }
        public void onStaticDownload(boolean isStaticDownload) { }
    };

    @Before
    public void setUp() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            paths.add(exchange.getRequestURI().getPath());
            byte[] bytes = reply.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        });
        server.start();
        HttpManager.serverOverride = "http://127.0.0.1:" + server.getAddress().getPort();
        UpgradeManager.init((Application) RuntimeEnvironment.getApplication(), false,
                new UpgradeConfig.UpgradeConfigBuilder().setAppkey("YOUR_UPGRADE_APP_KEY")
                        .setUpgradeDialogMaker(new CustomUpgradeDialogMaker()).build());
    }

    @After
    public void tearDown() {
        HttpManager.serverOverride = null;
        server.stop(0);
    }

    private void check() throws InterruptedException {
        UpgradeManager.checkUpdate(RuntimeEnvironment.getApplication(), true, callback, null);
        long end = System.currentTimeMillis() + 10000;
        while (events.stream().noneMatch(e -> e.startsWith("error") || e.startsWith("response"))
                && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void aNewerVersionReachesTheCallbackAndOpensTheUpdateDialog() throws Exception {
        Robolectric.buildActivity(Activity.class).setup(); // the settings screen in front
        reply = "{\"code\":200,\"msg\":\"ok\",\"data\":{\"updatetype\":\"update\",\"update_level\":1,"
                + "\"version\":\"999\",\"user_version\":\"9.9.9\",\"downurl\":\"http://127.0.0.1/a.apk\"}}";
        check();
        assertEquals(List.of("/server/api3/NormalDiffApiV3"), paths);
        assertEquals(List.of("response 999", "dialog"), events);
    }

    @Test
    public void noUpdateEndsInTheServersCode() throws Exception {
        reply = "{\"code\":404,\"msg\":\"no update\"}";
        check();
        assertEquals(List.of("error 404"), events);
    }

    @Test
    public void aReplyThatIsNoJsonIsAConfigError() throws Exception {
        reply = "<html>busy</html>";
        check();
        assertEquals(List.of("error 603"), events);
    }
}
