package com.zenretec.ui.lock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenretec.R;
import com.zenretec.library.util.AppInfo2;
import com.zenretec.os.ActivityTracker;
import com.zenretec.testing.Finger;
import com.zenretec.ui.settings.SettingChildActivity;
import com.zenretec.util.CleanConfig;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowSettings;

import java.time.Duration;

/**
 * The camouflage lock, opened as the phone-space app menu opens it (AppActionPopup: CamouflageGuideActivity), with
 * the overlay permission granted (no usage-access settings screen here, so that step is skipped); its check screen
 * passes on a long press of the fake crash dialog's button.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class) // the job alone, without the app's start-up (StartAppTest runs that)
public class CamouflageGuideActivityTest {
    private Application app;
    private CamouflageGuideActivity guide;
    private Intent checkRequest;
    private ActivityController<CamouflageGuideActivity> guideController;
    private ActivityController<CamouflageCheckActivity> checkController;
    private CamouflageCheckActivity check;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        ActivityTracker.setApplication(app); // as CleanApplication.attachBaseContext
        AppInfo2.setContext(app); // as CleanApplication.injectAppUtils
        ShadowSettings.setCanDrawOverlays(true);
        // A phone has system apps: the check screen's app list reloads the installed apps while it finds none.
        PackageInfo system = new PackageInfo();
        system.packageName = "com.android.phone";
        system.applicationInfo = new ApplicationInfo();
        system.applicationInfo.packageName = system.packageName;
        system.applicationInfo.flags = ApplicationInfo.FLAG_SYSTEM;
        shadowOf(app.getPackageManager()).installPackage(system);
        guideController = Robolectric.buildActivity(CamouflageGuideActivity.class, new Intent(app, CamouflageGuideActivity.class)).setup();
        guide = guideController.get();
        guide.findViewById(R.id.btn_clear).performClick();
        checkRequest = shadowOf(guide).getNextStartedActivity();
        assertEquals(CamouflageCheckActivity.class.getName(), checkRequest.getComponent().getClassName());
        checkController = Robolectric.buildActivity(CamouflageCheckActivity.class, checkRequest).setup();
        check = checkController.get();
    }

    @After
    public void tearDown() {
        checkController.pause().stop().destroy();
        guideController.pause().stop().destroy();
    }

    private View okButton() {
        View floating = check.findViewById(R.id.floating_view);
        assertEquals(View.VISIBLE, floating.getVisibility());
        return ((ViewGroup) ((ViewGroup) floating).getChildAt(0)).getChildAt(1);
    }

    private void press(View button, long millis) {
        long down = SystemClock.uptimeMillis();
        button.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 0, 0, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
        button.dispatchTouchEvent(MotionEvent.obtain(down, down + millis, MotionEvent.ACTION_UP, 0, 0, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void aLongPressTurnsTheLockOnAndTheGuideCloses() {
        assertEquals(guide.getString(R.string.camouflage_guide_open), ((TextView) guide.findViewById(R.id.btn_clear)).getText().toString());
        press(okButton(), 3100);
        assertTrue(CleanConfig.isSwitchApplicationCamouflage());
        assertEquals(CamouflageCheckActivity.RESULT_AUTH_PASSED, shadowOf(check).getResultCode());
        shadowOf(guide).receiveResult(checkRequest, CamouflageCheckActivity.RESULT_AUTH_PASSED, null);
        assertTrue(guide.isFinishing());
    }

    @Test
    public void theInstructionsAloneShowNoButton() {
        // as the check screen's instructions link opens them (CamouflageCheckActivity)
        Intent intent = new Intent(app, CamouflageGuideActivity.class).putExtra(CamouflageGuideActivity.EXTRA_PURE_SHOW, true);
        CamouflageGuideActivity instructions = Robolectric.buildActivity(CamouflageGuideActivity.class, intent).setup().get();
        assertFalse(instructions.findViewById(R.id.btn_clear).isShown());
    }

    @Test
    public void aShortTapFailsTheCheckAndLeavesTheLockOff() {
        press(okButton(), 200);
        assertFalse(CleanConfig.isSwitchApplicationCamouflage());
        assertTrue(check.isFinishing());
        assertFalse(guide.isFinishing());
    }

    @Test
    public void theSettingWordOpensTheLockSettingsWhosePassPassesTheCheck() {
        TextView setting = check.findViewById(R.id.tv_setting);
        assertEquals(check.getString(R.string.entry_setting), setting.getText().toString());
        Finger.tap(setting);
        org.robolectric.shadows.ShadowActivity.IntentForResult settings = shadowOf(check).getNextStartedActivityForResult();
        assertEquals(SettingChildActivity.class.getName(), settings.intent.getComponent().getClassName());
        shadowOf(check).receiveResult(settings.intent, CamouflageCheckActivity.REQUEST_SETTINGS_AUTH, null);
        assertEquals(CamouflageCheckActivity.RESULT_AUTH_PASSED, shadowOf(check).getResultCode());
        assertTrue(check.isFinishing());
    }
}
