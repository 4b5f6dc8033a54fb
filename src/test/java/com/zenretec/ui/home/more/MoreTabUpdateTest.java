package com.zenretec.ui.home.more;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.jaltetor.commonlib.http.HttpManager;
import com.jaltetor.upgradecore.ui.DialogAppInstallForUpdateActivity;
import com.jaltetor.upgradeui.R;
import com.melrevik.libclean.core.ScanTaskManager;
import com.sun.net.httpserver.HttpServer;
import com.zenretec.library.imageloader.NativeLibInitializer;
import com.zenretec.library.util.AppInfo2;
import com.zenretec.os.ActivityTracker;
import com.zenretec.targetsdk.PermissionManager;
import com.zenretec.testing.Finger;
import com.zenretec.ui.home.HomeTabActivity;
import com.zenretec.ui.home.HomeTabActivityTest;
import com.zenretec.ui.update.UpdateUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

/**
 * The update check as the user starts it: the home screen's More tab, its 检查更新 row, against a local update server
 * (the reply format of UpgradeManagerTest); and the update dialog's confirm on mobile data, which asks first.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class) // the job alone, without the app's start-up (StartAppTest runs that)
public class MoreTabUpdateTest {
    private static final String NO_UPDATE = "{\"code\":404,\"msg\":\"no update\"}";
    private final List<String> paths = new CopyOnWriteArrayList<>();
    private volatile String reply = NO_UPDATE;
    private HttpServer server;
    private HomeTabActivity home;

    @Before
    public void setUp() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            paths.add(exchange.getRequestURI().getPath());
            // at /a.apk no apk: the download ends in the md5 check (UpgradeManagerTest follows it on)
            boolean apk = exchange.getRequestURI().getPath().equals("/a.apk");
            byte[] bytes = apk ? new byte[0] : reply.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        });
        server.start();
        HttpManager.serverOverride = "http://127.0.0.1:" + server.getAddress().getPort();
        Application application = RuntimeEnvironment.getApplication();
        ActivityTracker.setApplication(application); // as CleanApplication.attachBaseContext
        // As CleanApplication.mainProcessInit: ActivityTracker tracks the open screens, which the update check's end
        // asks for (UpdateUtils.finishUpgrade)
        ActivityTracker.getInstance().initIfMainProcess();
        AppInfo2.setContext(application); // as CleanApplication.injectAppUtils
        ScanTaskManager.getInstance().init(6); // as CleanApplication.mainProcessInit on SDK 30+
        NativeLibInitializer.init(); // Fresco for the avatar view: AppBootstrap.initAsync, from CleanApplication.mainProcessInit
        shadowOf(application).grantPermissions(PermissionManager.STORAGE_PERMISSIONS); // the splash had them granted
        // The instance lives as long as the process: a new one, as in a new process, made as SdkInitializer.initSdks does
        Field instance = UpdateUtils.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        UpdateUtils.getInstance();

        ShadowChoreographer.setPaused(false);
        home = Robolectric.buildActivity(HomeTabActivity.class, new Intent(application, HomeTabActivity.class)).setup().get();
        ShadowChoreographer.setPaused(true); // the home screen's animations repeat for ever
        ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS);
        ((ViewGroup) home.findViewById(com.zenretec.R.id.bottom_view)).getChildAt(2).performClick(); // the More tab
        ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS);
        paths.clear();
    }

    @After
    public void tearDown() {
        HttpManager.serverOverride = null;
        server.stop(0);
    }

    private void await(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS); // frames too: a layout pass holds back the messages behind it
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

    private Activity dialog(int type) throws InterruptedException {
        Intent intent = started(i -> i.getIntExtra("type", 0) == type);
        assertNotNull("no dialog of type " + type, intent);
        return Robolectric.buildActivity(DialogAppInstallForUpdateActivity.class, intent).setup().get();
    }

    /** Taps the 检查更新 row, as a finger does once the tab is scrolled to it. */
    private void tapCheckUpdate() {
        View row = home.findViewById(com.zenretec.R.id.rl_update);
        assertEquals("检查更新", ((TextView) ((ViewGroup) row).getChildAt(0)).getText().toString());
        HomeTabActivityTest.scrollIntoSight(row);
        Finger.tap(row);
    }

    /** Taps 检查更新 on the More tab against a server that has version 9.9.9. */
    private Activity updateDialog() throws InterruptedException {
        reply = "{\"code\":200,\"msg\":\"ok\",\"data\":{\"updatetype\":\"update\",\"update_level\":1,\"version\":\"999\","
                + "\"user_version\":\"9.9.9\",\"updatelog\":\"修复了若干问题\",\"md5\":\"0123456789abcdef0123456789abcdef\","
                + "\"downurl\":\"http://127.0.0.1:" + server.getAddress().getPort() + "/a.apk\"}}";
        tapCheckUpdate();
        return dialog(3);
    }

    @Test
    public void theCheckShowsTheServersNewVersion() throws Exception {
        Activity dialog = updateDialog();
        assertEquals("发现新版本 9.9.9", ((TextView) dialog.findViewById(R.id.update2345_tv_title)).getText().toString());
        assertEquals("修复了若干问题", ((TextView) dialog.findViewById(R.id.update2345_tv_content)).getText().toString());
        assertEquals(List.of("/server/api3/NormalDiffApiV3"), paths);
        assertEquals(View.GONE, home.findViewById(com.zenretec.R.id.tv_latest_tip).getVisibility()); // the tab marks it new
        ImageView mark = home.findViewById(com.zenretec.R.id.iv_new_mark);
        assertEquals(View.VISIBLE, mark.getVisibility());
        assertNotNull(mark.getDrawable());
    }

    @Test
    public void theCheckWithNoUpdateSaysTheVersionIsTheNewestEachTime() throws Exception {
        assertEquals(View.GONE, home.findViewById(com.zenretec.R.id.iv_new_mark).getVisibility()); // opened: no newer version known
        for (int click = 1; click <= 2; click++) { // a second click after the answer asks and answers again
            ShadowToast.reset();
            tapCheckUpdate();
            await(() -> ShadowToast.getLatestToast() != null);
            assertEquals(click, paths.size());
            TextView toast = ShadowToast.getLatestToast().getView().findViewById(R.id.update2345_tv_toast);
            assertEquals("当前已是最新版本", toast.getText().toString());
        }
        TextView latest = home.findViewById(com.zenretec.R.id.tv_latest_tip);
        assertEquals(View.VISIBLE, latest.getVisibility());
        assertEquals("当前已是最新版本", latest.getText().toString()); // the row tells it
        assertEquals(View.GONE, home.findViewById(com.zenretec.R.id.iv_new_mark).getVisibility());
    }

    @Test
    public void onMobileDataTheConfirmAsksFirstAndDownloadsOnlyWhenConfirmedAgain() throws Exception {
        ConnectivityManager cm = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
        // on mobile data the update dialog's confirm asks first (the not-Wi-Fi dialog); its cancel downloads nothing
        updateDialog().findViewById(R.id.update2345_tv_confirm).performClick();
        Activity notWifi = dialog(4);
        notWifi.findViewById(R.id.update2345_tv_cancel).performClick();
        assertTrue(notWifi.isFinishing());
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()); // no downloading dialog

        updateDialog().findViewById(R.id.update2345_tv_confirm).performClick(); // checked again, and this time confirmed
        notWifi = dialog(4);
        notWifi.findViewById(R.id.update2345_tv_confirm).performClick();
        assertTrue(notWifi.isFinishing());
        dialog(2); // the downloading dialog
        // the empty apk ends the download in failure, shown before the test ends so nothing of it reaches the next one
        await(() -> paths.contains("/a.apk") && ShadowToast.getLatestToast() != null);
        assertEquals(List.of("/server/api3/NormalDiffApiV3", "/server/api3/NormalDiffApiV3", "/a.apk"), paths);
        TextView toast = ShadowToast.getLatestToast().getView().findViewById(R.id.update2345_tv_toast);
        assertEquals("下载失败，请检查网络", toast.getText().toString());
    }
}
