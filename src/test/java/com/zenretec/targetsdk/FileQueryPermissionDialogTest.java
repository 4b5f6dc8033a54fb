package com.zenretec.targetsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.jaltetor.commonlib.http.HttpManager;
import com.melrevik.libclean.core.ScanTaskManager;
import com.sun.net.httpserver.HttpServer;
import com.zenretec.R;
import com.zenretec.library.imageloader.NativeLibInitializer;
import com.zenretec.library.util.AppInfo2;
import com.zenretec.os.ActivityTracker;
import com.zenretec.testing.Finger;
import com.zenretec.ui.home.HomeTabActivity;
import com.zenretec.ui.update.UpdateUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowLooper;

import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.TimeUnit;

/**
 * On Android 11+ the home screen asks for the Android/data folder once its launch update check has answered
 * (HomeTabActivity.onWindowFocusChanged, then its EmptyPlaceholder event); closing the ask shows the retain dialog.
 * Both lead to the system's folder picker.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class) // the job alone, without the app's start-up (StartAppTest runs that)
public class FileQueryPermissionDialogTest {
    private HttpServer server;
    private ActivityController<HomeTabActivity> controller;
    private HomeTabActivity home;

    @Before
    public void setUp() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> { // the update server: no update
            byte[] bytes = "{\"code\":404,\"msg\":\"no update\"}".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        });
        server.start();
        HttpManager.serverOverride = "http://127.0.0.1:" + server.getAddress().getPort();
        Application application = RuntimeEnvironment.getApplication();
        ActivityTracker.setApplication(application); // as CleanApplication.attachBaseContext
        ActivityTracker.getInstance().initIfMainProcess(); // as CleanApplication.mainProcessInit (the update check asks it)
        AppInfo2.setContext(application); // as CleanApplication.injectAppUtils
        ScanTaskManager.getInstance().init(6); // as CleanApplication.mainProcessInit on SDK 30+
        NativeLibInitializer.init(); // Fresco: AppBootstrap.initAsync, from CleanApplication.mainProcessInit
        shadowOf(application).grantPermissions(PermissionManager.STORAGE_PERMISSIONS); // the splash had them granted
        // The instance lives as long as the process: a new one, as in a new process, made as SdkInitializer.initSdks does
        Field instance = UpdateUtils.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        UpdateUtils.getInstance();

        ShadowChoreographer.setPaused(false);
        controller = Robolectric.buildActivity(HomeTabActivity.class, new Intent(application, HomeTabActivity.class)).setup();
        ShadowChoreographer.setPaused(true); // the home screen's animations repeat for ever (HomeTabActivityTest)
        controller.windowFocusChanged(true); // the ask's 1.5 s count from here: no animation frame moves the clock on
        home = controller.get();
    }

    @After
    public void tearDown() {
        controller.pause().stop().destroy();
        HttpManager.serverOverride = null;
        server.stop(0);
    }

    /** The ask: 1.5 s after the home screen has the focus, once the launch update check (after 300 ms) has answered. */
    private DialogFragment ask() throws InterruptedException {
        ShadowLooper.idleMainLooper(400, TimeUnit.MILLISECONDS);
        long end = System.currentTimeMillis() + 10000;
        while (!UpdateUtils.getInstance().isUpdateDialogShown() && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper(5, TimeUnit.MILLISECONDS); // its answer comes through the main looper
        }
        ShadowLooper.idleMainLooper(1200, TimeUnit.MILLISECONDS);
        return dialog("filequery");
    }

    private DialogFragment dialog(String tag) {
        Finger.frames(); // frames lay it out
        DialogFragment dialog = (DialogFragment) home.getSupportFragmentManager().findFragmentByTag(tag);
        assertNotNull("no " + tag + " dialog", dialog);
        return dialog;
    }

    private void tapGoToPermissionAndSeeThePicker(DialogFragment dialog) {
        TextView go = dialog.getDialog().findViewById(R.id.tv_go_to_permission);
        assertEquals("去授权", go.getText().toString());
        Finger.tap(go);
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        assertEquals(Intent.ACTION_OPEN_DOCUMENT_TREE, shadowOf(home).getNextStartedActivityForResult().intent.getAction());
        assertFalse(dialog.isAdded());
    }

    @Test
    public void theAsksGoToPermissionOpensTheFolderPicker() throws Exception {
        tapGoToPermissionAndSeeThePicker(ask());
    }

    @Test
    public void closingTheAskShowsTheRetainDialogWhoseGoToPermissionOpensThePicker() throws Exception {
        DialogFragment ask = ask();
        ImageView close = ask.getDialog().findViewById(R.id.iv_close);
        assertNotNull(close.getDrawable()); // the close icon shows
        Finger.tap(close);
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        assertFalse(ask.isAdded());
        DialogFragment retain = dialog("filequery_retain");
        assertEquals("取消", ((TextView) retain.getDialog().findViewById(R.id.tv_cancel)).getText().toString());
        tapGoToPermissionAndSeeThePicker(retain);
    }
}
