package com.melrevik.os.download;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.melrevik.os.download.interfaces.DownloadFileCallbackAdapter;
import com.sun.net.httpserver.HttpServer;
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
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.List;
import java.util.Random;
import java.util.concurrent.CopyOnWriteArrayList;

/** A file download as ClearDbDownloader makes it (DownloadTaskManager.downloadFile, then DownloadService); a local server plays the file host. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class) // the job alone, without the app's start-up (StartAppTest runs that)
public class DownloadFileTest {
    private final byte[] body = new byte[100_000];
    private final List<String> results = new CopyOnWriteArrayList<>();
    private HttpServer server;
    private ServiceController<DownloadService> service;

    @Before
    public void setUp() throws Exception {
        AppInfo2.setContext((Application) RuntimeEnvironment.getApplication()); // as CleanApplication.injectAppUtils
        new Random(7).nextBytes(body);
        ShadowStatFs.registerStats(RuntimeEnvironment.getApplication().getFilesDir(), 100_000, 50_000, 50_000); // free space to check against
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            exchange.getRequestBody().readAllBytes();
            if (exchange.getRequestURI().getPath().endsWith("/clean.db")) {
                exchange.getResponseHeaders().add("Content-Type", "application/octet-stream");
                exchange.sendResponseHeaders(200, body.length);
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(body);
                }
            } else {
                exchange.sendResponseHeaders(404, -1);
                exchange.close();
            }
        });
        server.start();
    }

    @After
    public void tearDown() {
        if (service != null) {
            service.destroy();
        }
        server.stop(0);
    }

    private void download(String path, File target) throws InterruptedException {
        Application app = RuntimeEnvironment.getApplication();
        String url = "http://127.0.0.1:" + server.getAddress().getPort() + path;
        DownloadTaskManager.getInstanceWithContext(app).downloadFile(url, target.getAbsolutePath(), new DownloadFileCallbackAdapter() {
            @Override
            public void onDownloadSuccess(String targetPath) {
                results.add("success " + targetPath);
            }

            @Override
            public void onDownloadFailure(int errCode, String errDescription) {
                results.add("failure " + errCode);
            }
        });
        Intent intent = shadowOf(app).getNextStartedService();
        assertNotNull("downloadFile started no service", intent);
        assertEquals(DownloadService.class.getName(), intent.getComponent().getClassName());
        service = Robolectric.buildService(DownloadService.class, intent).create().startCommand(0, 1);
        long end = System.currentTimeMillis() + 20000;
        while (results.isEmpty() && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void theFileArrivesWholeAndTheCallbackReportsSuccess() throws Exception {
        File target = new File(RuntimeEnvironment.getApplication().getFilesDir(), "temp.temp");
        download("/files/clean.db", target);
        assertEquals(List.of("success " + target.getAbsolutePath()), results);
        assertArrayEquals(body, Files.readAllBytes(target.toPath()));
    }

    @Test
    public void aFileTheServerDoesNotHaveEndsInTheFailureCallback() throws Exception {
        File target = new File(RuntimeEnvironment.getApplication().getFilesDir(), "missing.db");
        download("/files/missing.db", target);
        assertEquals(List.of("failure 490"), results);
        assertFalse(target.exists());
    }
}
