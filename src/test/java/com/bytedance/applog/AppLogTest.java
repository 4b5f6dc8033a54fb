package com.bytedance.applog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** The app log registers the device with the log server, then uploads queued events; a local server plays it. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class) // the job alone, without the app's start-up (StartAppTest runs that)
public class AppLogTest {
    @Test
    public void registersTheDeviceAndUploadsAnEvent() throws Exception {
        List<String> requests = new CopyOnWriteArrayList<>();
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            exchange.getRequestBody().transferTo(body);
            String path = exchange.getRequestURI().getPath();
            requests.add(path + " " + body.toString(StandardCharsets.UTF_8));
            String answer = path.contains("device_register")
                    ? "{\"device_id\":\"123\",\"install_id\":\"456\",\"ssid\":\"s\"}" : "{\"message\":\"success\"}";
            byte[] bytes = answer.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        });
        server.start();
        try {
            UrlConfig.hostOverride = "http://127.0.0.1:" + server.getAddress().getPort();
            AppLog.init(RuntimeEnvironment.getApplication(), new InitConfig("1", "test").setUriConfig(0));
            AppLog.onEventV3Object("clean_done", new JSONObject().put("size", 10));
            AppLog.flush();
            long end = System.currentTimeMillis() + 10000;
            while (System.currentTimeMillis() < end
                    && requests.stream().noneMatch(r -> r.startsWith("/service/2/app_log/") && r.contains("clean_done"))) {
                Thread.sleep(100);
            }
            assertTrue(requests.toString(), requests.stream().anyMatch(r -> r.startsWith("/service/2/device_register/")));
            assertTrue(requests.toString(),
                    requests.stream().anyMatch(r -> r.startsWith("/service/2/app_log/") && r.contains("clean_done")));
            assertEquals("123", AppLog.getDeviceId());
        } finally {
            server.stop(0);
        }
    }
}
