package com.melrevik.os.download;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Environment;
import android.os.Looper;
import android.widget.TextView;

import com.melrevik.data.model.App;
import com.melrevik.download.R;
import com.melrevik.os.download.dao.DownloadManager2;
import com.melrevik.os.download.dao.Downloads;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.zenretec.library.LibraryFlags;
import com.zenretec.library.util.AppInfo2;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.List;
import java.util.Properties;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

/**
 * An app download as the market starts it (DownloadTaskManager.downloadAppsNoWait, the download button's click listener
 * to pause and resume), run by DownloadService and DownloadThread; a local server plays the app host.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class) // the job alone, without the app's start-up (StartAppTest runs that)
public class AppDownloadTest {
    private byte[] body;
    private int half;
    private final List<String> ranges = new CopyOnWriteArrayList<>();
    private final CountDownLatch release = new CountDownLatch(1);
    private HttpServer server;
    private ServiceController<DownloadService> service;
    private int startId;

    @Before
    public void setUp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppInfo2.setContext(app); // as CleanApplication.injectAppUtils
        LibraryFlags.name = "章鱼清理大师"; // as CleanApplication.onCreate: the download folder's name
        Properties config = new Properties(); // the app's own resource APK (a real package, com.octopus.clean) plays the app
        config.load(getClass().getClassLoader().getResourceAsStream("com/android/tools/test_config.properties"));
        body = Files.readAllBytes(new File(config.getProperty("android_resource_apk")).toPath());
        half = body.length / 2;
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED); // a phone's shared storage, with free space
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100_000, 50_000, 50_000);
        // the system's package installer, which the install step opens
        ComponentName installer = new ComponentName("com.android.packageinstaller", "com.android.packageinstaller.InstallStart");
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addDataType("application/vnd.android.package-archive");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(installer);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(installer, filter);
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::serve);
        server.start();
    }

    @After
    public void tearDown() {
        release.countDown();
        if (service != null) {
            service.destroy();
        }
        server.stop(0);
    }

    /**
     * game.apk: sent with an ETag, honouring Range; the whole file stops after its first half until the test lets it
     * go on. broken.apk: no validator, and the connection closes half way through the promised length.
     */
    private void serve(HttpExchange exchange) throws java.io.IOException {
        String range = exchange.getRequestHeaders().getFirst("Range");
        ranges.add(String.valueOf(range));
        boolean broken = exchange.getRequestURI().getPath().endsWith("/broken.apk");
        exchange.getResponseHeaders().add("Content-Type", "application/vnd.android.package-archive");
        if (!broken) {
            exchange.getResponseHeaders().add("ETag", "\"v1\"");
        }
        OutputStream out = exchange.getResponseBody();
        if (range != null) {
            int from = Integer.parseInt(range.replaceAll("\\D", ""));
            exchange.getResponseHeaders().add("Content-Range", "bytes " + from + "-" + (body.length - 1) + "/" + body.length);
            exchange.sendResponseHeaders(206, body.length - from);
            out.write(body, from, body.length - from);
            out.close();
            return;
        }
        exchange.sendResponseHeaders(200, body.length);
        out.write(body, 0, half);
        out.flush();
        if (broken) {
            throw new java.io.IOException("cut"); // HttpServer closes the connection
        }
        try {
            release.await(20, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            throw new java.io.IOException(e);
        }
        out.write(body, half, body.length - half);
        out.close();
    }

    private String url(String name) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/apps/" + name;
    }

    private App app(String name) {
        App app = new App();
        app.sid = 42;
        app.title = "游戏";
        app.packageName = "com.octopus.clean";
        app.version = "1.0";
        app.versionCode = 1;
        app.fileLength = String.format(java.util.Locale.ENGLISH, "%.2fMB", body.length / 1048576.0);
        app.url = url(name);
        return app;
    }

    private Downloads record(String url) {
        List<Downloads> rows = DownloadManager2.getInstance().getDownloadsDao().queryBuilder()
                .where(com.melrevik.os.download.dao.DownloadsDao.Properties.Uri.eq(url)).list();
        return rows.isEmpty() ? null : rows.get(0);
    }

    /** Runs the main looper and hands each intent that the app starts to DownloadService, as Android would. */
    private void runUntil(String what, BooleanSupplier done) throws InterruptedException {
        Application app = RuntimeEnvironment.getApplication();
        long end = System.currentTimeMillis() + 20000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Intent intent;
            while ((intent = shadowOf(app).getNextStartedService()) != null) {
                assertEquals(DownloadService.class.getName(), intent.getComponent().getClassName());
                if (service == null) {
                    service = Robolectric.buildService(DownloadService.class, intent).create();
                }
                service.withIntent(intent).startCommand(0, ++startId);
            }
            if (done.getAsBoolean()) {
                return;
            }
            Thread.sleep(20);
        }
        throw new AssertionError("timed out waiting for " + what);
    }

    private static int status(Downloads row) {
        return row == null || row.getStatus() == null ? -1 : row.getStatus();
    }

    @Test
    public void anAppDownloadsPausesResumesWithRangeIsRecordedAndOpensTheInstaller() throws Exception {
        Application context = RuntimeEnvironment.getApplication();
        App app = app("game.apk");
        DownloadTaskManager manager = DownloadTaskManager.getInstance();
        manager.downloadAppsNoWait(app);

        runUntil("progress", () -> {
            Downloads row = record(app.url);
            DownloadTask2 task = manager.getTaskByUrl(app.url);
            return status(row) == 192 && row.getCurrentBytes() > 0 && task != null && task.status == 192 && task.progress > 0;
        });
        Downloads row = record(app.url);
        assertEquals(body.length, (int) row.getTotalBytes());
        assertTrue(row.getCurrentBytes() <= half);

        // the download button, as the market's adapters bind it
        TextView button = new TextView(context);
        button.setTag(R.id.download_item, app);
        manager.bindClickListener(button);

        button.performClick();
        runUntil("the pause", () -> manager.getTaskByUrl(app.url).status == 193);
        release.countDown();
        runUntil("the thread to stop", () -> !manager.getTaskByUrl(app.url).isRunning());
        row = record(app.url);
        assertEquals(193, status(row));
        File apk = new File(row.getFileName());
        long kept = apk.length();
        assertTrue("paused at " + kept, kept > 0 && kept < body.length);

        button.performClick();
        runUntil("completion", () -> status(record(app.url)) == 200);
        assertEquals(List.of("null", "bytes=" + kept + "-"), ranges);
        row = record(app.url);
        assertEquals(body.length, (int) row.getCurrentBytes());
        assertEquals(body.length, (int) row.getTotalBytes());
        assertArrayEquals(body, Files.readAllBytes(apk.toPath()));

        runUntil("the installer", () -> shadowOf(context).peekNextStartedActivity() != null);
        Intent install = shadowOf(context).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertTrue(install.getData().toString(), install.getData().toString().endsWith("/" + apk.getName()));
    }

    @Test
    public void anAppWithoutVersionIsNamedAfterTheApkInItsAddressEvenWithMorePathAfterIt() throws Exception {
        release.countDown();
        App app = app("game.apk/latest");
        app.version = null; // no version: the file is named from the address
        DownloadTaskManager.getInstance().downloadApps(false, false, app); // no install step, which the first case checks

        runUntil("completion", () -> status(record(app.url)) == 200);
        Downloads row = record(app.url);
        assertTrue(row.getFileName(), row.getFileName().endsWith(File.separator + "game.apk"));
        assertArrayEquals(body, Files.readAllBytes(new File(row.getFileName()).toPath()));
    }

    @Test
    public void anAppFromAnAddressWithoutApkIsSavedAsApkByItsContentType() throws Exception {
        release.countDown();
        App app = app("get?id=42");
        DownloadTaskManager.getInstance().downloadApps(false, false, app); // no install step, which the first case checks

        runUntil("completion", () -> status(record(app.url)) == 200);
        Downloads row = record(app.url);
        assertTrue(row.getFileName(), row.getFileName().endsWith(File.separator + "com.octopus.clean_1.0.apk"));
    }

    @Test
    public void aDownloadCutMidBodyThatCannotResumeIsRetriedFromScratchThenRecordedAsFailed() throws Exception {
        App app = app("broken.apk");
        DownloadTaskManager.getInstance().downloadAppsNoWait(app);

        runUntil("the failure", () -> status(record(app.url)) == 194);
        // each try asks for the whole file again, never for the rest of the cut one
        assertTrue("requests: " + ranges, ranges.size() >= 2 && ranges.stream().allMatch("null"::equals));
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }
}
