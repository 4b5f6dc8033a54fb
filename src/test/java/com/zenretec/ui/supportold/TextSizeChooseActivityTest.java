package com.zenretec.ui.supportold;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import androidx.fragment.app.FragmentActivity;

import com.zenretec.R;
import com.zenretec.library.util.AppInfo2;
import com.zenretec.os.ActivityTracker;
import com.zenretec.util.CleanConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/**
 * The text size chooser as the home screen opens it (HomeTabActivity on the SupportOldPlaceholder event calls
 * TextSizeChooseActivity.launchIfNeeded): it opens once, with the standard size chosen; a larger size gets a hint.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class) // the job alone, without the app's start-up (StartAppTest runs that)
public class TextSizeChooseActivityTest {

    @Test
    public void theChooserOpensOnceWithStandardChosenAndALargerSizeGetsAHint() {
        Application app = RuntimeEnvironment.getApplication();
        ActivityTracker.setApplication(app); // as CleanApplication.attachBaseContext
        AppInfo2.setContext(app); // as CleanApplication.injectAppUtils
        CleanConfig.setSwitchSizeChoose(1); // the cloud config's switch
        CleanConfig.incrementLaunchTimes(); // the second start of the home screen (HomeTabActivity.onCreate)
        CleanConfig.incrementLaunchTimes();
        FragmentActivity home = Robolectric.buildActivity(FragmentActivity.class).setup().get();

        TextSizeChooseActivity.launchIfNeeded(home);
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(TextSizeChooseActivity.class.getName(), intent.getComponent().getClassName());
        ActivityController<TextSizeChooseActivity> controller = Robolectric.buildActivity(TextSizeChooseActivity.class, intent).setup();
        TextSizeChooseActivity chooser = controller.get();
        assertTrue(TextSizeChooseActivity.isShowing);
        assertTrue(chooser.findViewById(R.id.iv_normal).isSelected());

        chooser.findViewById(R.id.ll_big).performClick();
        assertTrue(chooser.findViewById(R.id.iv_big).isSelected());
        assertFalse(chooser.findViewById(R.id.iv_normal).isSelected());
        chooser.findViewById(R.id.tv_sure).performClick();
        assertEquals("已收到您的选择，我们将尽快推出相应的字体，感谢！", ShadowToast.getTextOfLatestToast());
        assertTrue(chooser.isFinishing());
        assertFalse(TextSizeChooseActivity.isShowing);

        TextSizeChooseActivity.launchIfNeeded(home); // shown once only
        assertNull(shadowOf(app).getNextStartedActivity());
        controller.pause().stop().destroy();
    }
}
