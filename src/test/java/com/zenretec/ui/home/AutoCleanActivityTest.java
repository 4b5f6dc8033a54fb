package com.zenretec.ui.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenretec.R;
import com.zenretec.library.util.AppInfo2;
import com.zenretec.os.ActivityTracker;
import com.zenretec.util.CleanConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;

/** The auto-clean page, opened on unlock as AutoCleanHelper opens it (AutoCleanActivity.launch). */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class) // the job alone, without the app's start-up (StartAppTest runs that)
public class AutoCleanActivityTest {

    @Test
    public void theUnlockPageTellsWhatItCleanedAndClosesItself() {
        Application app = RuntimeEnvironment.getApplication();
        ActivityTracker.setApplication(app); // as CleanApplication.attachBaseContext
        AppInfo2.setContext(app); // as CleanApplication.injectAppUtils
        AutoCleanActivity.launch(app);
        Intent intent = shadowOf(app).getNextStartedActivity();
        AutoCleanActivity screen = Robolectric.buildActivity(AutoCleanActivity.class, intent).setup().get();
        ViewGroup banner = screen.findViewById(R.id.ll_layout_auto_clean);
        assertEquals(screen.getString(R.string.auto_clean_banner_tip), ((TextView) banner.getChildAt(0)).getText().toString());
        assertTrue(((TextView) screen.findViewById(R.id.tv_title)).getText().toString().endsWith("MB"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100)); // the banner drops in, then closes
        assertTrue(screen.isFinishing());
    }

    @Test
    public void theGuideTurnsAutoCleanOn() {
        Application app = RuntimeEnvironment.getApplication();
        ActivityTracker.setApplication(app); // as CleanApplication.attachBaseContext
        AppInfo2.setContext(app); // as CleanApplication.injectAppUtils
        CleanConfig.setCloudSwitchAutoCleanGuideShow(1); // as the cloud config does
        AutoCleanGuideActivity.start(app); // as CoreService's GuideHandler, the app in the background
        AutoCleanGuideActivity guide = Robolectric.buildActivity(AutoCleanGuideActivity.class,
                shadowOf(app).getNextStartedActivity()).setup().get();
        TextView open = guide.findViewById(R.id.but_open);
        assertTrue(open.isShown() && open.getHeight() > 0 && open.getText().length() > 0);
        open.performClick();
        assertTrue(CleanConfig.isAutoCleanLocalSwitch());
        assertTrue(guide.isFinishing());
    }
}
