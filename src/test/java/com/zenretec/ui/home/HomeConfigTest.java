package com.zenretec.ui.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.provider.DocumentsContract;

import androidx.fragment.app.DialogFragment;

import com.galdetix.epermission.PermissionActivity;
import com.galdetix.libdaemon.daemon.component.DaemonService;
import com.jaltetor.commonlib.http.HttpManager;
import com.melrevik.os.download.AppInstallReceiver;
import com.sun.net.httpserver.HttpServer;
import com.zenretec.R;
import com.zenretec.StartAppTest;
import com.zenretec.library.http.ServerUrls;
import com.zenretec.os.CoreService;
import com.zenretec.os.init.TaskService;
import com.zenretec.ui.download.DownloadActivity;
import com.zenretec.ui.navigation.NavigationActivity;
import com.zenretec.ui.power.charging.PowerBroadcastReceiver;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

/**
 * The server's config (AdConfigLoader, asked as the app starts, from CleanApplication and the splash on to the home
 * screen) switches keep-alive, the must-have apps dialog and the download entrance on; a local server plays the app
 * server and the update server.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = StartAppTest.ShadowMainLooperRunner.class)
public class HomeConfigTest {
    // processAlive: keep-alive (the daemon, CoreService); switchEssentialSoft: the must-have apps dialog, on any network
    // and beside the splash ad ("b"); switchDownloadEntrance: the home screen's download entrance
    private static final String CONFIG = "{\"code\":200,\"msg\":\"ok\",\"data\":{\"switchList\":{\"processAlive\":1,"
            + "\"switchEssentialSoft\":1,\"showConditionEssentialSoft\":\"b\",\"showNetEssentialSoft\":\"b\","
            + "\"switchDownloadEntrance\":1}}}";
    private final List<String> requests = new CopyOnWriteArrayList<>();
    private final ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
    private HttpServer server;

    @After
    public void tearDown() {
        System.clearProperty(ServerUrls.SERVER_OVERRIDE);
        HttpManager.serverOverride = null;
        server.stop(0);
    }

    private static void await(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 15000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        }
    }

    /** The launcher's splash (the agreement on the first launch, then the permissions it asks) on to the home screen. */
    private ActivityController<HomeTabActivity> launch() throws InterruptedException {
        ShadowChoreographer.setPaused(false);
        ActivityController<NavigationActivity> splash = Robolectric.buildActivity(NavigationActivity.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup();
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS); // a frame lays the splash out
        splash.windowFocusChanged(true);
        ShadowLooper.idleMainLooper();
        Dialog agreement = ShadowDialog.getLatestDialog();
        if (agreement != null && agreement.isShowing()) {
            agreement.findViewById(R.id.pms_privacy_positive_btn).performClick();
        }
        Intent[] home = new Intent[1];
        await(() -> {
            Intent next = app.getNextStartedActivity();
            if (next == null || next.getComponent() == null) {
                return false;
            } else if (PermissionActivity.class.getName().equals(next.getComponent().getClassName())) {
                Activity request = Robolectric.buildActivity(PermissionActivity.class, next).setup().get();
                ShadowActivity.PermissionsRequest asked = shadowOf(request).getLastRequestedPermission();
                app.grantPermissions(asked.requestedPermissions);
                request.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                        new int[asked.requestedPermissions.length]);
            } else {
                home[0] = next;
            }
            return home[0] != null;
        });
        assertEquals(HomeTabActivity.class.getName(), home[0].getComponent().getClassName());
        splash.pause().stop().destroy();
        ActivityController<HomeTabActivity> controller = Robolectric.buildActivity(HomeTabActivity.class, home[0]).setup();
        ShadowChoreographer.setPaused(true); // the home screen's animations repeat for ever (HomeTabActivityTest)
        return controller.windowFocusChanged(true);
    }

    private static DialogFragment dialog(HomeTabActivity home, String tag) throws InterruptedException {
        await(() -> home.getSupportFragmentManager().findFragmentByTag(tag) != null);
        DialogFragment dialog = (DialogFragment) home.getSupportFragmentManager().findFragmentByTag(tag);
        assertNotNull("no " + tag + " dialog", dialog);
        assertTrue(dialog.getDialog().isShowing());
        return dialog;
    }

    @Test
    public void theServersConfigTurnsKeepAliveTheMustHaveAppsAndTheDownloadEntranceOn() throws Exception {
        StringBuilder apps = new StringBuilder();
        for (int i = 1; i <= 4; i++) {
            apps.append(i > 1 ? "," : "").append("{\"softId\":").append(i).append(",\"title\":\"App").append(i)
                    .append("\",\"packageName\":\"com.example.app").append(i).append("\",\"icon\":\"http://127.0.0.1/")
                    .append(i).append(".png\",\"fileLength\":\"1048576\",\"minSDK\":21}");
        }
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            String uri = exchange.getRequestURI().toString();
            requests.add(uri);
            String reply = uri.contains("d=getZsConfigInfo") ? CONFIG : uri.contains("d=getNecessaryInstall")
                    ? "{\"code\":200,\"msg\":\"ok\",\"data\":{\"checked\":2,\"list\":[" + apps + "]}}"
                    : "{\"code\":404,\"msg\":\"no update\"}";
            byte[] bytes = reply.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        });
        server.start();
        System.setProperty(ServerUrls.SERVER_OVERRIDE, "http://127.0.0.1:" + server.getAddress().getPort());
        HttpManager.serverOverride = "http://127.0.0.1:" + server.getAddress().getPort();
        StartAppTest.noOtherAppsServices(app);

        ActivityController<HomeTabActivity> first = launch();
        HomeTabActivity home = first.get();
        assertTrue(requests.toString(), requests.contains("/index.php?c=apiZyClean&d=getZsConfigInfo"));
        // Keep-alive: the daemon starts, restarts CoreService, and CoreService registers its receivers.
        List<String> started = new ArrayList<>();
        Intent daemon = null;
        for (Intent i; (i = app.getNextStartedService()) != null; ) {
            started.add(i.getComponent().getClassName());
            daemon = DaemonService.class.getName().equals(i.getComponent().getClassName()) ? i : daemon;
        }
        assertTrue(started.toString(), started.contains(TaskService.class.getName()) && daemon != null);
        Robolectric.buildService(DaemonService.class, daemon).create();
        Intent core = app.getNextStartedService();
        assertEquals(CoreService.class.getName(), core.getComponent().getClassName());
        Robolectric.buildService(CoreService.class, core).create().startCommand(0, 1);
        List<Class<?>> receivers = new ArrayList<>();
        app.getRegisteredReceivers().forEach(w -> receivers.add(w.broadcastReceiver.getClass()));
        assertTrue(receivers.toString(), receivers.containsAll(List.of(CoreService.WifiReceiver.class,
                PowerBroadcastReceiver.class, AppInstallReceiver.class)));
        // The download entrance shows and opens the downloads.
        assertTrue(home.findViewById(R.id.fl_menu_download).isShown());
        home.findViewById(R.id.fl_menu_download).performClick();
        assertEquals(DownloadActivity.class.getName(), app.getNextStartedActivity().getComponent().getClassName());
        // On Android 11+ the home first asks for Android/data; the user grants it in the system's picker.
        dialog(home, "filequery").getDialog().findViewById(R.id.tv_go_to_permission).performClick();
        Intent picker = shadowOf(home).getNextStartedActivityForResult().intent;
        Uri folder = picker.getParcelableExtra(DocumentsContract.EXTRA_INITIAL_URI); // the folder it offers, picked
        shadowOf(home).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(DocumentsContract.buildTreeDocumentUri(
                folder.getAuthority(), DocumentsContract.getDocumentId(folder)))
                .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION));
        first.pause().stop().destroy();

        // Not on the launch that showed the agreement: the next launch shows the must-have apps dialog.
        HomeTabActivity second = launch().get();
        dialog(second, "mustapp");
        assertTrue(requests.toString(), requests.stream().anyMatch(r -> r.contains("d=getNecessaryInstall")));
    }
}
