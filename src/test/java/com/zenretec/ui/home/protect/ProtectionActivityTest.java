package com.zenretec.ui.home.protect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.zenretec.R;
import com.zenretec.library.util.AppInfo2;
import com.zenretec.os.ActivityTracker;
import com.zenretec.testing.Finger;
import com.zenretec.ui.settings.view.AuthorityTipSingleModeDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;

/** Real-time protection, opened as the "mine" tab's first row opens it (MoreFragment: a plain intent); its rows open their permission guides. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class) // the job alone, without the app's start-up (StartAppTest runs that)
public class ProtectionActivityTest {

    private Application app;
    private ProtectionActivity screen;

    @Before
    public void openTheScreen() {
        app = RuntimeEnvironment.getApplication();
        ActivityTracker.setApplication(app); // as CleanApplication.attachBaseContext
        AppInfo2.setContext(app); // as CleanApplication.injectAppUtils
        screen = Robolectric.buildActivity(ProtectionActivity.class, new Intent(app, ProtectionActivity.class)).setup().get();
        View decor = screen.getWindow().getDecorView();
        decor.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, 1080, 1920);
    }

    @Test
    public void eachPermissionRowNamesItsPermissionBesideItsState() {
        int[] rows = {R.id.ll_ignore_power, R.id.ll_notify_p, R.id.ll_notify_m, R.id.ll_auto_start_m, R.id.ll_file_auth_m,
                R.id.ll_overlays_m, R.id.ll_usage_access_m};
        for (int id : rows) {
            ViewGroup row = screen.findViewById(id);
            assertTrue(row.isShown() && row.getHeight() > 0); // a row to tap
            assertTrue(((TextView) row.getChildAt(0)).getText().length() > 0);
            assertTrue(((TextView) row.getChildAt(1)).getText().toString().endsWith("开启"));
        }
    }

    @Test
    public void theAutoStartRowOpensItsGuideWithItsAnimation() throws Exception {
        Finger.tap(screen.findViewById(R.id.ll_auto_start_m));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // AuthorityTipSingleModeDialog.showAutoStartTip's delay
        Intent tip = shadowOf(app).getNextStartedActivity();
        assertEquals(AuthorityTipSingleModeDialog.class.getName(), tip.getComponent().getClassName());
        Activity guide = Robolectric.buildActivity(AuthorityTipSingleModeDialog.class, tip).setup().get();
        LottieAnimationView animation = guide.findViewById(R.id.layout_anim_lottie);
        long end = System.currentTimeMillis() + 5000;
        while (animation.getComposition() == null && System.currentTimeMillis() < end) {
            Thread.sleep(20); // the animation loads off the main thread
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(animation.isShown() && animation.getComposition() != null); // its asset loaded: a missing one throws
        assertTrue(((TextView) guide.findViewById(R.id.tv_setup_one)).getText().length() > 0); // 进入自启动管理
        guide.findViewById(R.id.btn_know).performClick();
        assertTrue(guide.isFinishing());
    }
}
