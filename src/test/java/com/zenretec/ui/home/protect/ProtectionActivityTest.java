package com.zenretec.ui.home.protect;

import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenretec.R;
import com.zenretec.library.util.AppInfo2;
import com.zenretec.os.ActivityTracker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** Real-time protection, opened as the "mine" tab's first row opens it (MoreFragment: a plain intent). */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class) // the job alone, without the app's start-up (StartAppTest runs that)
public class ProtectionActivityTest {

    @Test
    public void eachPermissionRowNamesItsPermissionBesideItsState() {
        Application app = RuntimeEnvironment.getApplication();
        ActivityTracker.setApplication(app); // as CleanApplication.attachBaseContext
        AppInfo2.setContext(app); // as CleanApplication.injectAppUtils
        ProtectionActivity screen = Robolectric.buildActivity(ProtectionActivity.class, new Intent(app, ProtectionActivity.class)).setup().get();
        View decor = screen.getWindow().getDecorView();
        decor.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, 1080, 1920);
        int[] rows = {R.id.ll_ignore_power, R.id.ll_notify_p, R.id.ll_notify_m, R.id.ll_auto_start_m, R.id.ll_file_auth_m,
                R.id.ll_overlays_m, R.id.ll_usage_access_m};
        for (int id : rows) {
            ViewGroup row = screen.findViewById(id);
            assertTrue(row.isShown() && row.getHeight() > 0); // a row to tap
            assertTrue(((TextView) row.getChildAt(0)).getText().length() > 0);
            assertTrue(((TextView) row.getChildAt(1)).getText().toString().endsWith("开启"));
        }
    }
}
