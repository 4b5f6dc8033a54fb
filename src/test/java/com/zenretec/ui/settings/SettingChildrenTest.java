package com.zenretec.ui.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenretec.R;
import com.zenretec.library.http.ServerUrls;
import com.zenretec.library.util.AppInfo2;
import com.zenretec.os.ActivityTracker;
import com.zenretec.ui.base.activity.WebViewActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/** The settings screen's licence rows and its permission page (SettingActivity.launchAuthoritiesSettings). */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class) // the job alone, without the app's start-up (StartAppTest runs that)
public class SettingChildrenTest {
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        ActivityTracker.setApplication(app); // as CleanApplication.attachBaseContext
        AppInfo2.setContext(app); // as CleanApplication.injectAppUtils
    }

    private static View findText(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = findText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Taps the settings row titled {@code title} and checks the page it opens. */
    private void assertRowOpens(Activity settings, int title, String url) {
        View titleView = findText(settings.findViewById(R.id.settings_container), settings.getString(title));
        assertNotNull("no row " + settings.getString(title), titleView);
        View row = titleView;
        while (!row.hasOnClickListeners()) {
            row = (View) row.getParent();
        }
        row.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent page = shadowOf(app).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
        assertEquals(settings.getString(title), page.getStringExtra(WebViewActivity.KEY_TITLE));
        assertEquals(url, page.getStringExtra(WebViewActivity.KEY_URL));
    }

    @Test
    @Config(qualifiers = "h1600dp") // all rows on screen: the licence rows are near the end
    public void theLicenceRowsOpenTheirPages() {
        AppInfo2.setFlavor("gf_default");
        Activity settings = Robolectric.buildActivity(SettingActivity.class, new Intent(app, SettingActivity.class)).setup().get();
        String pages = ServerUrls.getBaseUrl() + "/template/staticPage/";
        assertRowOpens(settings, R.string.str_user_agree, pages + "king_agree.html?zsChannel=gf_default");
        assertRowOpens(settings, R.string.str_user_secret, pages + "king_secret.html?zsChannel=gf_default");
        assertRowOpens(settings, R.string.str_youth_user_secret, "https://agreement.example/agreement/p_13/agree_59.html");
    }

    @Test
    public void thePermissionPageShowsNotificationAccessOffThenOnWhenGrantedMeanwhile() {
        // A system settings screen for notification listeners (CommonUtils.isNotificationListenerAvailable).
        ResolveInfo settingsScreen = new ResolveInfo();
        settingsScreen.activityInfo = new ActivityInfo();
        settingsScreen.activityInfo.packageName = "com.android.settings";
        settingsScreen.activityInfo.name = "com.android.settings.NotificationAccessSettings";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(
                new Intent("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS"), settingsScreen);

        SettingActivity.launchAuthoritiesSettings(app);
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(SettingActivity.class.getName(), intent.getComponent().getClassName());
        ActivityController<SettingActivity> controller = Robolectric.buildActivity(SettingActivity.class, intent).setup();
        shadowOf(Looper.getMainLooper()).idle();
        SettingActivity page = controller.get();
        assertTrue(page.interceptLauncherAd());
        assertNotNull(findText(page.getWindow().getDecorView(), page.getString(R.string.notification_access_authority_title)));
        TextView button = page.findViewById(R.id.authorize_btn);
        assertEquals(page.getString(R.string.authority_disabled), button.getText().toString());
        assertTrue(button.isEnabled());

        // The user turns the access on in the system settings and comes back.
        Settings.Secure.putString(app.getContentResolver(), "enabled_notification_listeners",
                new ComponentName(app, "com.zenretec.Listener").flattenToString());
        controller.pause().resume();
        shadowOf(Looper.getMainLooper()).idle();
        button = page.findViewById(R.id.authorize_btn);
        assertEquals(page.getString(R.string.authority_enabled), button.getText().toString());
        assertFalse(button.isEnabled());
    }
}
