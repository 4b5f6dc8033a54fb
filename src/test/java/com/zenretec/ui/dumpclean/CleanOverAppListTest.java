package com.zenretec.ui.dumpclean;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.app.core.HotAppConfig;
import com.melrevik.os.download.DownloadService;
import com.melrevik.os.download.DownloadTask2;
import com.melrevik.os.download.DownloadTaskManager;
import com.melrevik.os.download.widget.DownloadProgressBtn;
import com.sun.net.httpserver.HttpServer;
import com.zenretec.R;
import com.zenretec.library.LibraryFlags;
import com.zenretec.library.http.ServerUrls;
import com.zenretec.library.util.AppInfo2;
import com.zenretec.library.imageloader.NativeLibInitializer;
import com.zenretec.os.ActivityTracker;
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
import java.util.concurrent.CountDownLatch;
import java.util.function.BooleanSupplier;

/**
 * The clean-finished screen's recommended apps (GCCleanOverFragment, as SilverActivity shows it): the list comes from
 * the app server (a local server here), and a row's download button starts the app's download in DownloadService.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class) // the job alone, without the app's start-up (StartAppTest runs that)
public class CleanOverAppListTest {
    private final CountDownLatch release = new CountDownLatch(1);
    private final List<String> requests = new CopyOnWriteArrayList<>();
    private HttpServer server;
    private ServiceController<DownloadService> service;
    private int startId;

    @After
    public void tearDown() {
        release.countDown();
        if (service != null) {
            service.destroy();
        }
        System.clearProperty(ServerUrls.SERVER_OVERRIDE);
        server.stop(0);
    }

    /** Runs the main looper and hands each intent that the app starts to DownloadService, as Android would. */
    private void runUntil(String what, BooleanSupplier done) throws InterruptedException {
        Application app = RuntimeEnvironment.getApplication();
        long end = System.currentTimeMillis() + 20000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Intent intent;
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
        throw new AssertionError("timed out waiting for " + what + requests);
    }

    @Test
    public void theServersAppsAreListedAndADownloadButtonStartsTheDownload() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ActivityTracker.setApplication(app); // as CleanApplication.attachBaseContext
        AppInfo2.setContext(app); // as CleanApplication.injectAppUtils
        AppInfo2.setPackageName("com.octopus.clean");
        AppInfo2.setVersionCode(1);
        AppInfo2.setVersionName("1.0");
        AppInfo2.setFlavor("gf_default");
        LibraryFlags.name = "章鱼清理大师"; // as CleanApplication.onCreate: the download folder's name
        // A device has other apps: the installed-app list (InstalledAppManager, which leaves this app out) isn't empty.
        shadowOf(app.getPackageManager()).addPackage("com.android.settings");
        NativeLibInitializer.init(); // Fresco, as AppBootstrap.initAsync
        // The cloud config turns the list on and shows 2 apps; the app was first launched 5 days ago.
        HotAppConfig.setCleanOverHotAppsSwitch(1);
        HotAppConfig.setCleanOverAppNum(2);
        PreferenceUtil.put("key_first_launch_when_launch_time", System.currentTimeMillis() - 5 * 24 * 3600 * 1000L);
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100_000, 50_000, 50_000);
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        String base = "http://127.0.0.1:" + server.getAddress().getPort();
        StringBuilder list = new StringBuilder();
        for (int i = 1; i <= 3; i++) {
            list.append(i > 1 ? "," : "").append("{\"softId\":").append(i).append(",\"title\":\"应用").append(i)
                    .append("\",\"packageName\":\"com.example.app").append(i).append("\",\"version\":\"1.0\",\"versionCode\":1")
                    .append(",\"url\":\"").append(base).append("/apps/app").append(i).append(".apk\",\"fileLength\":\"1.00MB\",\"minSDK\":21}");
        }
        byte[] reply = ("{\"code\":200,\"msg\":\"ok\",\"data\":{\"list\":[" + list + "]}}").getBytes(StandardCharsets.UTF_8);
        byte[] apk = new byte[1 << 20];
        server.createContext("/", exchange -> {
            requests.add(exchange.getRequestURI().toString());
            boolean isApk = exchange.getRequestURI().getPath().endsWith(".apk");
            exchange.sendResponseHeaders(200, isApk ? apk.length : reply.length);
            OutputStream out = exchange.getResponseBody();
            out.write(isApk ? apk : reply, 0, isApk ? apk.length / 2 : reply.length);
            out.flush();
            if (isApk) {
                try {
                    release.await(); // the rest of the apk is held back until the test ends
                } catch (InterruptedException ignored) {
                }
            }
            out.close();
        });
        server.start();
        System.setProperty(ServerUrls.SERVER_OVERRIDE, base);

        // SilverActivity adds the fragment when the clean is done; here a plain host activity holds it.
        ActivityController<FragmentActivity> host = Robolectric.buildActivity(FragmentActivity.class).setup();
        host.get().getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, GCCleanOverFragment.newInstance(1024 * 1024)).commitNow();
        RecyclerView rv = host.get().findViewById(R.id.rv_list);
        runUntil("the list", () -> rv.getAdapter().getItemCount() == 3); // the header and 2 of the 3 apps
        assertTrue(requests.toString(), requests.get(0).contains("d=getRecommendTopicSoftList"));
        rv.scrollToPosition(1);
        rv.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 720, 4000);
        View row = rv.findViewHolderForAdapterPosition(1).itemView;
        assertEquals("应用1", ((TextView) row.findViewById(R.id.tv_title)).getText().toString());
        DownloadProgressBtn button = row.findViewById(R.id.tv_download);
        assertEquals("下载", button.getViewText());

        button.performClick();
        String url = base + "/apps/app1.apk";
        runUntil("the download", () -> {
            DownloadTask2 task = DownloadTaskManager.getInstance().getTaskByUrl(url);
            return service != null && task != null && task.status == 192 && task.progress > 0;
        });
        assertTrue(requests.toString(), requests.contains("/apps/app1.apk"));
        host.pause().stop().destroy();
    }
}
