package com.galdetix.host.library.upgrade;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.util.Base64;

import com.app.core.PluginPrefs;
import com.app.core.XorCodec;
import com.galdetix.host.library.PluginManager;
import com.sun.net.httpserver.HttpServer;
import com.zenretec.library.util.AppInfo2;
import com.zenretec.os.ActivityTracker;
import com.zenretec.os.SdkInitializer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

/**
 * The ad plug-in's update check as the app starts it: SdkInitializer.initCloudSdk, where the install finds no plug-in
 * and CloudSdk's install callback checks for an update; a local server plays the update server and serves the file.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class) // the job alone, without the app's start-up (StartAppTest runs that)
public class PluginUpdaterTest {
    private static final String PLUGIN = "com.zalbevan.adware";
    private static final byte[] JAR = "a newer plug-in".getBytes(StandardCharsets.UTF_8);
    private final List<String> requests = new CopyOnWriteArrayList<>();
    private volatile int checkStatus = 200;
    private volatile String md5;
    private HttpServer server;

    @Before
    public void setUp() throws Exception {
        md5 = hex(MessageDigest.getInstance("MD5").digest(JAR));
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        String base = "http://127.0.0.1:" + server.getAddress().getPort();
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            byte[] bytes = JAR;
            int status = 200;
            if (path.equals("/server/api3/NormalDiffApiV3")) {
                String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
                String data = URLDecoder.decode(body.replaceFirst(".*(^|&)data=([^&]*).*", "$2"), "UTF-8");
                if (XorCodec.decodeWithDefaultKey(data).contains("\"package_name\":\"" + PLUGIN + "\"")) {
                    path += " " + PLUGIN;
                }
                status = checkStatus;
                bytes = encode("{\"code\":200,\"data\":{\"supportAndroidX\":\"1\",\"version\":\"100600\",\"user_version\":\"10.06.00\","
                        + "\"md5\":\"" + md5 + "\",\"downurl\":\"" + base + "/cloudAds.jar\"}}");
            }
            requests.add(path);
            exchange.sendResponseHeaders(status, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        });
        server.start();
        PluginUpdater.serverOverride = base;
        // PluginManager keeps the first Application of the process; each test here has its own
        ReflectionHelpers.setStaticField(PluginManager.class, "sInitialed", false);
    }

    @After
    public void tearDown() {
        PluginUpdater.serverOverride = null;
        server.stop(0);
    }

    /** The server's side of the reply: XOR with the shared key, then Base64. */
    private static byte[] encode(String json) {
        byte[] bytes = json.getBytes(StandardCharsets.UTF_8);
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] ^= XorCodec.DEFAULT_KEY.charAt(i % XorCodec.DEFAULT_KEY.length());
        }
        return Base64.encode(bytes, Base64.NO_WRAP);
    }

    private static String hex(byte[] digest) {
        StringBuilder sb = new StringBuilder();
        for (byte b : digest) {
            sb.append(String.format("%02x", b));
        }
        return sb.toString();
    }

    private void startTheApp() {
        Application app = RuntimeEnvironment.getApplication();
        ActivityTracker.setApplication(app); // as CleanApplication.attachBaseContext
        AppInfo2.setContext(app); // as CleanApplication.injectAppUtils
        SdkInitializer.initCloudSdk(app); // as SdkInitializer.initSdks once the privacy terms are agreed
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private File pluginFile() {
        return new File(PluginManager.getApp().getFilesDir(), "plugins/" + PLUGIN + "/100600/cloudAds");
    }

    @Test
    public void aNewerPluginIsDownloadedAndItsVersionRecorded() throws Exception {
        startTheApp();
        waitFor(() -> "10.06.00".equals(PluginPrefs.getPatchVersionName(PLUGIN))); // the name is recorded after the code
        assertEquals(List.of("/server/api3/NormalDiffApiV3 " + PLUGIN, "/cloudAds.jar"), requests);
        assertArrayEquals(JAR, Files.readAllBytes(pluginFile().toPath()));
        assertEquals(100600, PluginPrefs.getPatchVersionCode(PLUGIN));
        assertEquals("10.06.00", PluginPrefs.getPatchVersionName(PLUGIN));
    }

    @Test
    public void aFailedCheckFetchesNothing() throws Exception {
        checkStatus = 500;
        startTheApp();
        waitFor(() -> requests.size() == 1);
        Thread.sleep(500); // time for a download, which must not come
        assertEquals(List.of("/server/api3/NormalDiffApiV3 " + PLUGIN), requests);
        assertEquals(100501, PluginPrefs.getPatchVersionCode(PLUGIN)); // still the version the app ships
    }

    @Test
    public void aDownloadWhoseMd5DiffersIsDeletedAndNotRecorded() throws Exception {
        md5 = "0123456789abcdef0123456789abcdef";
        startTheApp();
        waitFor(() -> requests.size() == 2 && !pluginFile().exists());
        assertEquals(2, requests.size());
        assertFalse(pluginFile().exists());
        assertEquals(100501, PluginPrefs.getPatchVersionCode(PLUGIN));
    }
}
