package com.zenretec.library.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;

import com.melrevik.data.model.ListAppEntity;
import com.sun.net.httpserver.HttpServer;
import com.zenretec.data.http.ApiProvider;
import com.zenretec.library.http.bean.PageListResponse;
import com.zenretec.library.util.AppInfo2;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** An app-server call as HotAppRepository makes it (TempApi.getHotAppList, enqueue); a local server plays the server. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class) // the job alone, without the app's start-up (StartAppTest runs that)
public class ApiCallTest {
    private final List<String> requests = new CopyOnWriteArrayList<>();
    private final List<Object> results = new CopyOnWriteArrayList<>();
    private volatile String reply;
    private HttpServer server;
    private final Callback<PageListResponse<ListAppEntity>> callback = new Callback<PageListResponse<ListAppEntity>>() {
        @Override
        public void onResponse(Call<PageListResponse<ListAppEntity>> call, PageListResponse<ListAppEntity> response) {
            results.add(Looper.myLooper() == Looper.getMainLooper() ? response : "off the main thread");
        }

        @Override
        public void onFailure(Call<PageListResponse<ListAppEntity>> call, Throwable throwable) {
            results.add(throwable);
        }
    };

    @Before
    public void setUp() throws IOException {
        AppInfo2.setContext((Application) RuntimeEnvironment.getApplication()); // as CleanApplication.injectAppUtils
        AppInfo2.setPackageName("com.octopus.clean");
        AppInfo2.setVersionCode(1);
        AppInfo2.setVersionName("1.0");
        AppInfo2.setFlavor("gf_default");
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            exchange.getRequestBody().transferTo(body);
            requests.add(exchange.getRequestMethod() + " " + exchange.getRequestURI() + " " + body.toString(StandardCharsets.UTF_8));
            byte[] bytes = reply.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        });
        server.start();
        System.setProperty(ServerUrls.SERVER_OVERRIDE, "http://127.0.0.1:" + server.getAddress().getPort());
    }

    @After
    public void tearDown() {
        System.clearProperty(ServerUrls.SERVER_OVERRIDE);
        server.stop(0);
    }

    private void callAndWait() throws InterruptedException {
        ApiProvider.getTempApi().getHotAppList("game").enqueue(callback);
        long end = System.currentTimeMillis() + 10000;
        while (results.isEmpty() && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void theHotAppListArrivesOnTheMainThread() throws Exception {
        reply = "{\"code\":200,\"msg\":\"ok\",\"data\":{\"list\":[{\"cateTitle\":\"Games\"}]}}";
        callAndWait();
        assertEquals(1, requests.size());
        String request = requests.get(0);
        assertTrue(request, request.startsWith("POST /index.php?c=apiZyClean&d=getHotAppList "));
        assertTrue(request, request.contains("category=game") && request.contains("zsPackageName="));
        assertTrue(results.toString(), results.get(0) instanceof PageListResponse);
        PageListResponse<ListAppEntity> response = (PageListResponse<ListAppEntity>) results.get(0);
        assertTrue(HttpResponseUtil.isSuccess(response));
        assertEquals("Games", response.getData().getList().get(0).cateTitle);
    }

    @Test
    public void aReplyThatIsNoJsonEndsInOnFailure() throws Exception {
        reply = "<html>busy</html>";
        callAndWait();
        assertEquals(1, results.size());
        assertTrue(results.toString(), results.get(0) instanceof Throwable);
    }

    @Test
    public void withoutANetworkTheCallFailsAtOnceAndSendsNothing() throws Exception {
        ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(manager).setActiveNetworkInfo(null);
        ApiProvider.getTempApi().getHotAppList("game").enqueue(callback);
        assertEquals(1, results.size());
        assertTrue(results.get(0) instanceof IOException);
        assertEquals(List.of(), requests);
    }
}
