package com.zenretec.ui.download;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.melrevik.data.model.App;
import com.melrevik.os.download.DownloadService;
import com.melrevik.os.download.DownloadTask2;
import com.melrevik.os.download.DownloadTaskManager;
import com.sun.net.httpserver.HttpServer;
import com.zenretec.R;
import com.zenretec.library.LibraryFlags;
import com.zenretec.library.util.AppInfo2;
import com.zenretec.os.ActivityTracker;
import com.zenretec.ui.download.widget.DownloadProgressView;
import com.zenretec.ui.download.widget.DownloadStatusView2;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.io.OutputStream;
import java.nio.file.Files;
import java.util.Properties;
import java.net.InetSocketAddress;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

/**
 * The download screen (HomeTabActivity's download entrance opens DownloadActivity): it lists an app download that the
 * market started, with its progress and state; its row button pauses and resumes it, its delete button removes it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class) // the job alone, without the app's start-up (StartAppTest runs that)
public class DownloadActivityTest {
    private byte[] body;
    private final CountDownLatch release = new CountDownLatch(1);
    private HttpServer server;
    private ServiceController<DownloadService> service;
    private int startId;

    @Before
    public void setUp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ActivityTracker.setApplication(app); // as CleanApplication.attachBaseContext
        AppInfo2.setContext(app); // as CleanApplication.injectAppUtils
        LibraryFlags.name = "章鱼清理大师"; // as CleanApplication.onCreate: the download folder's name
        Properties config = new Properties(); // the app's own resource APK (a real package) plays an app not installed here
        config.load(getClass().getClassLoader().getResourceAsStream("com/android/tools/test_config.properties"));
        body = Files.readAllBytes(new File(config.getProperty("android_resource_apk")).toPath());
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100_000, 50_000, 50_000);
        // the app host: sends half of the apk, then waits for the test; a resumed request is answered in full
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            String range = exchange.getRequestHeaders().getFirst("Range");
            int from = range == null ? 0 : Integer.parseInt(range.replaceAll("\\D", ""));
            exchange.getResponseHeaders().add("ETag", "\"v1\"");
            if (range != null) {
                exchange.getResponseHeaders().add("Content-Range", "bytes " + from + "-" + (body.length - 1) + "/" + body.length);
            }
            exchange.sendResponseHeaders(range == null ? 200 : 206, body.length - from);
            OutputStream out = exchange.getResponseBody();
            out.write(body, from, Math.max(0, body.length / 2 - from));
            out.flush();
            try {
                release.await(20, TimeUnit.SECONDS);
            } catch (InterruptedException e) {
                throw new java.io.IOException(e);
            }
            out.write(body, Math.max(from, body.length / 2), body.length - Math.max(from, body.length / 2));
            out.close();
        });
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

    /** Runs the main looper and hands each intent that the app starts to DownloadService, as Android would. */
    private void runUntil(String what, BooleanSupplier done) throws InterruptedException {
        Application app = RuntimeEnvironment.getApplication();
        long end = System.currentTimeMillis() + 20000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            android.content.Intent intent;
            while ((intent = shadowOf(app).getNextStartedService()) != null) {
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

    /** The list row that shows the task, or null. */
    private static View row(ListView list, String url) {
        for (int i = 0; i < list.getChildCount(); i++) {
            Object task = list.getChildAt(i).getTag(R.id.download_info);
            if (task instanceof DownloadTask2 && url.equals(((DownloadTask2) task).url)) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    private static void layout(ListView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 720, 2000);
    }

    @Test
    public void aDownloadIsListedWithItsProgressPausedAndResumedByItsButtonAndDeleted() throws Exception {
        App app = new App();
        app.sid = 42;
        app.title = "游戏";
        app.packageName = "com.example.game";
        app.version = "1.0";
        app.versionCode = 1;
        app.fileLength = String.format(java.util.Locale.ENGLISH, "%.2fMB", body.length / 1048576.0);
        app.url = "http://127.0.0.1:" + server.getAddress().getPort() + "/apps/game.apk";
        DownloadTaskManager manager = DownloadTaskManager.getInstance();
        manager.downloadAppsNoWait(app); // as the market's download button does (AppDownloadTest)
        runUntil("progress", () -> manager.getTaskByUrl(app.url) != null && manager.getTaskByUrl(app.url).progress > 0);

        ActivityController<DownloadActivity> controller = Robolectric.buildActivity(DownloadActivity.class).setup();
        ListView list = controller.get().findViewById(R.id.expandlistview);
        runUntil("the row", () -> {
            layout(list);
            return row(list, app.url) != null;
        });
        View row = row(list, app.url);
        assertEquals("游戏", ((TextView) row.findViewById(R.id.tv_title)).getText().toString());
        DownloadStatusView2 button = row.findViewById(R.id.tv_download);
        assertEquals("暂停", button.getText().toString());
        assertTrue(((DownloadProgressView) row.findViewById(R.id.pb_progress)).getProgress() > 0);

        button.performClick();
        runUntil("the pause", () -> "继续".equals(button.getText().toString()));
        release.countDown();
        runUntil("the thread to stop", () -> !manager.getTaskByUrl(app.url).isRunning());
        button.performClick();
        runUntil("completion", () -> {
            layout(list);
            View done = row(list, app.url);
            return done != null && "安装".equals(((TextView) done.findViewById(R.id.tv_download)).getText().toString());
        });

        row(list, app.url).findViewById(R.id.img_delete).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        dialog.findViewById(R.id.btn_dialog_double_right).performClick(); // 是
        runUntil("the row to go", () -> {
            layout(list);
            return manager.getTaskByUrl(app.url) == null && row(list, app.url) == null;
        });
        controller.pause().stop().destroy();
    }
}
