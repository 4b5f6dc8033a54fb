package com.jaltetor.upgradecore.manager;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.widget.TextView;

import com.app.core.ChannelReader;
import com.jaltetor.commonlib.bean.UpgradeResponse;
import com.jaltetor.commonlib.http.HttpManager;
import com.jaltetor.commonlib.interfacz.IUpgradeCallback;
import com.jaltetor.upgradecore.config.UpgradeConfig;
import com.jaltetor.upgradecore.ui.DialogAppInstallForUpdateActivity;
import com.jaltetor.upgradecore.ui.ErrorPageActivity;
import com.jaltetor.upgradeui.R;
import com.sun.net.httpserver.HttpServer;
import com.zenretec.os.ActivityTracker;
import com.zenretec.testing.Finger;
import com.zenretec.ui.update.CustomUpgradeDialogMaker;
import com.zenretec.ui.update.UpdateUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

/**
 * The settings screen's update check (UpdateUtils: init, then a manual check), and the update dialog's confirm on to the
 * download and the installer; a local server plays the update server and serves the apk.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class) // the job alone, without the app's start-up (StartAppTest runs that)
public class UpgradeManagerTest {
    private static final byte[] DEX = "dex\n035".getBytes(StandardCharsets.UTF_8);
    private final List<String> events = Collections.synchronizedList(new ArrayList<>());
    private final List<String> paths = new CopyOnWriteArrayList<>();
    private volatile String reply;
    private volatile byte[] apk; // the server's answer at /a.apk
    private volatile int apkStatus = 200;
    private final CountDownLatch apkGate = new CountDownLatch(1); // holds the apk until the downloading dialog is up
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
            int status = 200;
            if (exchange.getRequestURI().getPath().equals("/a.apk")) {
                try {
                    apkGate.await(10, TimeUnit.SECONDS);
                } catch (InterruptedException ignored) {
                }
                bytes = apk;
                status = apkStatus;
            }
            exchange.sendResponseHeaders(status, bytes.length);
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
        await(() -> events.stream().anyMatch(e -> e.startsWith("error") || e.startsWith("response")));
    }

    private void await(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The next started activity that matches, or null; the ones before it are passed over. */
    private Intent started(Predicate<Intent> match) throws InterruptedException {
        Intent[] found = new Intent[1];
        await(() -> {
            for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
                if (match.test(i)) {
                    found[0] = i;
                    return true;
                }
            }
            return false;
        });
        return found[0];
    }

    private static Predicate<Intent> dialog(int type) {
        return i -> i.getIntExtra("type", 0) == type;
    }

    private static final Predicate<Intent> INSTALL = i -> Intent.ACTION_VIEW.equals(i.getAction());

    private static void assertNoInstall() {
        for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
            assertFalse(INSTALL.test(i));
        }
    }

    /** On Wi-Fi: the check's update dialog, its confirm pressed, then the downloading dialog the download opens. */
    private Activity confirmUpdate(String md5) throws Exception {
        ConnectivityManager cm = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        Robolectric.buildActivity(Activity.class).setup(); // the settings screen in front
        reply = "{\"code\":200,\"msg\":\"ok\",\"data\":{\"updatetype\":\"update\",\"update_level\":1,"
                + "\"version\":\"999\",\"user_version\":\"9.9.9\",\"new_channel\":\"update_test\",\"md5\":\"" + md5
                + "\",\"downurl\":\"http://127.0.0.1:" + server.getAddress().getPort() + "/a.apk\"}}";
        check();
        Robolectric.buildActivity(DialogAppInstallForUpdateActivity.class, started(dialog(3))).setup().get()
                .findViewById(R.id.update2345_tv_confirm).performClick();
        Activity downloading = Robolectric.buildActivity(DialogAppInstallForUpdateActivity.class,
                started(dialog(2))).setup().get();
        apkGate.countDown();
        return downloading;
    }

    private static byte[] zip() throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            zip.putNextEntry(new ZipEntry("classes.dex"));
            zip.write(DEX);
        }
        return bytes.toByteArray();
    }

    private static String md5(byte[] bytes) throws Exception {
        return String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(bytes)));
    }

    /** The home screen's launch check (HomeHandler): a new version that isn't forced prompts up to the daily alert limit, 1. */
    @Test
    public void aLaunchCheckPromptsForAnUnforcedUpdateOnlyUpToTheDailyLimit() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ActivityTracker.setApplication(app); // as CleanApplication.attachBaseContext
        ActivityTracker.getInstance().initIfMainProcess(); // as CleanApplication.mainProcessInit
        Field instance = UpdateUtils.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null); // a new process's, as SdkInitializer.initSdks makes it
        Robolectric.buildActivity(Activity.class).setup(); // the home screen in front
        reply = "{\"code\":200,\"msg\":\"ok\",\"data\":{\"updatetype\":\"update\",\"update_level\":1,"
                + "\"version\":\"999\",\"user_version\":\"9.9.9\",\"md5\":\"0\",\"downurl\":\"http://127.0.0.1/a.apk\"}}";
        try {
            UpdateUtils.getInstance().checkUpdateOnLaunch(false);
            assertNotNull("no update dialog at the first launch", started(dialog(3)));
            UpdateUtils.getInstance().resetDialogShown(); // as the home screen does when it opens again
            UpdateUtils.getInstance().checkUpdateOnLaunch(false);
            await(() -> UpdateUtils.getInstance().isUpdateDialogShown()); // the check is over: the home's next dialogs may show
            assertTrue(UpdateUtils.getInstance().isUpdateDialogShown());
            for (Intent i; (i = shadowOf(app).getNextStartedActivity()) != null; ) {
                assertFalse("a second update dialog the same day", dialog(3).test(i));
            }
        } finally {
            UpgradeManager.setUpgradeDialogShowSwitch(true); // the switches outlive the test
            UpgradeManager.setStaticDownLoadUpgradeDialogShowSwitch(true);
        }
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

    @Test
    public void confirmingTheUpdateDownloadsTheApkAndOpensTheInstaller() throws Exception {
        apk = zip();
        Activity downloading = confirmUpdate(md5(apk));
        Intent install = started(INSTALL);
        await(() -> events.contains("finish") && downloading.isFinishing());
        assertEquals(List.of("/server/api3/NormalDiffApiV3", "/a.apk"), paths);
        assertEquals(List.of("response 999", "dialog", "finish"), events);
        assertEquals("application/vnd.android.package-archive", install.getType());
        // the installer gets the file through the app's file provider (res/xml/file_paths: external_files)
        assertEquals("com.octopus.clean.upgrade.fileprovider", install.getData().getAuthority());
        File installed = new File(RuntimeEnvironment.getApplication().getExternalFilesDir(null),
                install.getData().getPath().replaceFirst("^/external_files/", ""));
        try (ZipFile zip = new ZipFile(installed)) {
            assertArrayEquals(DEX, zip.getInputStream(zip.getEntry("classes.dex")).readAllBytes());
        }
        assertEquals("update_test", ChannelReader.readChannel(installed)); // the response's channel written in
        assertEquals("100%", ((TextView) downloading.findViewById(R.id.update2345_tv_progress)).getText().toString());
    }

    @Test
    public void anApkWithTheWrongMd5IsFetchedOnceMoreThenFailsWithoutInstalling() throws Exception {
        apk = zip();
        Activity downloading = confirmUpdate("0123456789abcdef0123456789abcdef");
        await(() -> events.contains("error 606") && downloading.isFinishing());
        assertEquals(List.of("/server/api3/NormalDiffApiV3", "/a.apk", "/a.apk"), paths);
        assertEquals(List.of("response 999", "dialog", "error 606"), events);
        TextView toast = ShadowToast.getLatestToast().getView().findViewById(R.id.update2345_tv_toast);
        assertEquals(RuntimeEnvironment.getApplication().getString(
                com.jaltetor.upgradecore.R.string.update2345_network_download_error), toast.getText().toString());
        assertNoInstall();
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aDownloadTheServerRefusesOpensTheErrorPageWhoseRetryDownloadsAgain() throws Exception {
        apk = "not found".getBytes(StandardCharsets.UTF_8);
        apkStatus = 404;
        Activity downloading = confirmUpdate(md5(zip()));
        Intent errorPage = started(i -> i.getComponent() != null
                && i.getComponent().getClassName().equals(ErrorPageActivity.class.getName()));
        await(downloading::isFinishing);
        assertEquals(3, errorPage.getIntExtra("from", 0)); // the retry there downloads again as the confirm did
        assertEquals(List.of("response 999", "dialog"), events);
        assertNoInstall();
        assertEquals(List.of("/server/api3/NormalDiffApiV3", "/a.apk"), paths);

        Activity page = Robolectric.buildActivity(ErrorPageActivity.class, errorPage).setup().get();
        TextView retry = page.findViewById(com.jaltetor.upgradecore.R.id.tv_retry);
        assertEquals("重新下载", retry.getText().toString());
        Finger.tap(retry);
        assertTrue(page.isFinishing());
        assertNotNull("no downloading dialog after the retry", started(dialog(2)));
        await(() -> paths.size() > 2);
        assertEquals(List.of("/server/api3/NormalDiffApiV3", "/a.apk", "/a.apk"), paths);
    }
}
