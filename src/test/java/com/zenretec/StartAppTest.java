package com.zenretec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.view.View;

import com.galdetix.epermission.PermissionActivity;
import com.zenretec.ui.navigation.NavigationActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * The README's start command: the app starts from its manifest (application class, then the launcher activity), its
 * first launch goes through the privacy agreement and the permissions on to the home screen, and what the home screen
 * shows is written to target/start.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = StartAppTest.ShadowMainLooperRunner.class)
public class StartAppTest {
    /** Robolectric's test thread drives the main looper: the app's nested main loop (CrashInterceptor) would never return. */
    @Implements(com.zenretec.os.crash.MainLooperRunner.class)
    public static class ShadowMainLooperRunner {
        @Implementation
        public void run() {
        }
    }

    @Test
    public void firstLaunchAgreesAndGoesOnToTheHomeScreen() throws Exception {
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        noOtherAppsServices(app);
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        List<ResolveInfo> launchers = RuntimeEnvironment.getApplication().getPackageManager()
                .queryIntentActivities(main, 0);
        Class<? extends Activity> launcher = Class.forName(launchers.get(0).activityInfo.name)
                .asSubclass(Activity.class);
        // As on a device, the shown window gains focus: the splash asks for the agreement then.
        Activity activity = Robolectric.buildActivity(launcher, main).setup().windowFocusChanged(true).get();
        ShadowLooper.idleMainLooper();
        Dialog agreement = ShadowDialog.getLatestDialog();
        assertEquals("com.zenretec.os.CleanApplication", RuntimeEnvironment.getApplication().getClass().getName());
        assertEquals("com.zenretec.ui.navigation.NavigationActivity", launcher.getName());
        assertEquals("com.octopus.clean", com.zenretec.library.util.ActivityStackUtil.getProcessName()); // the app's own id
        assertTrue(agreement != null && agreement.isShowing());

        agreement.findViewById(R.id.pms_privacy_positive_btn).performClick();
        ShadowLooper.idleMainLooper();
        Intent home = null;
        long end = System.currentTimeMillis() + 15000;
        while (home == null && System.currentTimeMillis() < end) {
            Intent next = app.getNextStartedActivity();
            if (next == null || next.getComponent() == null) {
                Thread.sleep(100);
                ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            } else if (next.getComponent().getClassName().equals(PermissionActivity.class.getName())) {
                Activity request = Robolectric.buildActivity(PermissionActivity.class, next).setup().get();
                ShadowActivity.PermissionsRequest asked = shadowOf(request).getLastRequestedPermission();
                app.grantPermissions(asked.requestedPermissions);
                request.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                        new int[asked.requestedPermissions.length]);
                ShadowLooper.idleMainLooper();
            } else {
                home = next;
            }
        }
        assertNotNull("the splash went nowhere", home);
        assertEquals("com.zenretec.ui.home.HomeTabActivity", home.getComponent().getClassName());
        Activity homeScreen = Robolectric.buildActivity(Class.forName(home.getComponent().getClassName())
                .asSubclass(Activity.class), home).setup().windowFocusChanged(true).get();
        ShadowLooper.idleMainLooper();
        File out = screenshot(homeScreen, null);
        System.out.println("started " + RuntimeEnvironment.getApplication().getClass().getName() + ", "
                + launcher.getName() + " and " + home.getComponent().getClassName() + "; screenshot: " + out.getAbsolutePath());
    }

    @Test
    public void aLinkSentToTheOpenSplashOpensTheHomeOnItsScreen() {
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        noOtherAppsServices(app);
        ActivityController<NavigationActivity> splash = Robolectric.buildActivity(NavigationActivity.class).setup();
        // while the splash shows, a link to the picture clean reaches it (as another app sends one)
        splash.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("zenretec://startApp?page=picClean")));
        ShadowLooper.idleMainLooper();
        List<Integer> opened = new ArrayList<>();
        for (Intent next = app.getNextStartedActivity(); next != null; next = app.getNextStartedActivity()) {
            if (next.getComponent() != null && next.getComponent().getClassName().equals("com.zenretec.ui.home.HomeTabActivity")) {
                opened.add(next.getIntExtra("notification", 0));
            }
        }
        assertTrue("the home was opened for " + opened, opened.contains(11)); // HomeTabActivity's code for the picture clean
        splash.destroy();
    }

    /** No other app's service is installed here: binding to one fails, as on a device without it. */
    public static void noOtherAppsServices(ShadowApplication app) {
        app.declareActionUnbindable("com.google.android.gms.ads.identifier.service.START");
        app.declareActionUnbindable("com.uodis.opendevice.OPENIDS_SERVICE");
        app.declareComponentUnbindable(new ComponentName("com.asus.msa.SupplementaryDID",
                "com.asus.msa.SupplementaryDID.SupplementaryDIDService"));
        app.declareComponentUnbindable(new ComponentName("com.samsung.android.deviceidservice",
                "com.samsung.android.deviceidservice.DeviceIdService"));
    }

    private static File screenshot(Activity activity, Dialog dialog) throws Exception {
        View root = activity.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        Bitmap bitmap = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        root.draw(canvas);
        // A dialog is a window of its own: it is drawn over the screen, centred.
        if (dialog != null && dialog.isShowing()) {
            View window = dialog.getWindow().getDecorView();
            window.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.AT_MOST),
                    View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
            window.layout(0, 0, window.getMeasuredWidth(), window.getMeasuredHeight());
            canvas.drawColor(0x99000000);
            canvas.translate((1080 - window.getMeasuredWidth()) / 2f, (1920 - window.getMeasuredHeight()) / 2f);
            window.draw(canvas);
        }
        File out = new File(System.getProperty("start.png", "target/start.png"));
        try (FileOutputStream stream = new FileOutputStream(out)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        }
        return out;
    }
}
