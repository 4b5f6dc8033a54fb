package com.zenretec.ui.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenretec.R;
import com.zenretec.library.util.AppInfo2;
import com.zenretec.os.ActivityTracker;
import com.zenretec.testing.Finger;
import com.zenretec.ui.account.model.Account;
import com.zenretec.ui.settings.presenter.SettingsPresenterImpl;
import com.zenretec.ui.settings.view.ISettingsView;
import com.zenretec.util.CleanConfig;
import com.zenretec.util.PreferenceUtils;
import com.zenretec.util.notificationmanage.residentnotification.settings.view.NotificationSettingsActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/** The settings list, opened as the "mine" tab opens it (MoreFragment: rl_setting), and the switch screens it leads to. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class) // the job alone, without the app's start-up (StartAppTest runs that)
public class SettingActivityTest {
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        ActivityTracker.setApplication(app); // as CleanApplication.attachBaseContext
        AppInfo2.setContext(app); // as CleanApplication.injectAppUtils
    }

    /** Clicks the row of the settings list whose title is the given string, and returns the screen it starts. */
    private Intent clickRow(Activity settings, int title) {
        ViewGroup list = settings.findViewById(R.id.settings_container);
        View row = findRow(list, settings.getString(title));
        assertNotNull("no row " + settings.getString(title), row);
        row.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(app).getNextStartedActivity();
    }

    private static View findRow(View view, String title) {
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View child = group.getChildAt(i);
                if (child.hasOnClickListeners() && child.findViewById(R.id.title) instanceof TextView
                        && title.contentEquals(((TextView) child.findViewById(R.id.title)).getText())) {
                    return child;
                }
                View found = findRow(child, title);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private <T extends Activity> T open(Class<T> cls, Intent intent) {
        assertNotNull(intent);
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    @Test
    public void theAutoCleanSwitchStoresWhatTheUnlockCleanReads() {
        Activity settings = Robolectric.buildActivity(SettingActivity.class, new Intent(app, SettingActivity.class)).setup().get();
        assertTrue(com.zenretec.ui.dumpclean.pic.PicCleanActivityTest.texts(settings.findViewById(R.id.title_bar)).contains("设置")); // its title
        AutoCleanSettingActivity screen = open(AutoCleanSettingActivity.class, clickRow(settings, R.string.auto_clean));
        View check = screen.findViewById(R.id.iv_check);
        assertFalse(check.isSelected());
        check.performClick();
        assertTrue(check.isSelected());
        assertTrue(CleanConfig.isAutoCleanLocalSwitch()); // AutoCleanHelper.showUnlockBanner reads it
        screen.findViewById(R.id.layout_content).performClick();
        assertFalse(CleanConfig.isAutoCleanLocalSwitch());
    }

    @Test
    public void theWifiSwitchStartsOnAndTurnsTheScanOff() {
        Activity settings = Robolectric.buildActivity(SettingActivity.class, new Intent(app, SettingActivity.class)).setup().get();
        WifiSettingActivity screen = open(WifiSettingActivity.class, clickRow(settings, R.string.wifi_safe_scan));
        View check = screen.findViewById(R.id.iv_check);
        assertTrue(check.isSelected());
        check.performClick();
        assertFalse(CleanConfig.isWifiScanLocalSwitch()); // WifiSafetyHelper.startWifiCheckIfNeeded reads it
        assertTrue(CleanConfig.hasWifiScanLocalSwitch());
    }

    @Test
    @Config(qualifiers = "h1600dp") // all rows on screen
    public void eachSwitchScreenNamesItsSwitchInTheRowThatFlipsIt() throws Exception {
        Activity settings = Robolectric.buildActivity(SettingActivity.class, new Intent(app, SettingActivity.class)).setup().get();
        int[][] rows = {{R.string.auto_clean, R.string.auto_clean}, {R.string.wifi_safe_scan, R.string.wifi_safe_scan},
                {R.string.application_deceive, R.string.application_deceive},
                {R.string.installed_apk_clean_alert, R.string.installed_apk_clean_alert},
                {R.string.uninstall_clean_alert, R.string.uninstall_clean_alert},
                {R.string.setting_item_recommend_title, R.string.setting_recommend_ads},
                {R.string.album_recycle_bin_setting, R.string.album_recycle_bin_setting},
                {R.string.external_pic_scan_monitoring, R.string.external_pic_scan_monitoring}};
        for (int[] row : rows) {
            Intent intent = clickRow(settings, row[0]);
            Activity screen = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName())
                    .asSubclass(Activity.class), intent).setup().get();
            View content = screen.findViewById(R.id.layout_content);
            ViewGroup switchRow = (ViewGroup) (content != null ? content : screen.findViewById(R.id.ll_recommend_ads_content));
            assertEquals(screen.getString(row[1]), ((TextView) switchRow.getChildAt(0)).getText().toString());
        }
    }

    @Test
    @Config(qualifiers = "h1600dp") // all rows on screen: the sign-out rows are the last
    public void aSignedInUserSignsOutFromTheListAndItsRowsGo() {
        // What a sign-in leaves (LoginPresenterImpl.saveUserInfo: slot 9 login state, slot 2 uid).
        app.getSharedPreferences(PreferenceUtils.ACCOUNT_PREFS, Context.MODE_PRIVATE).edit()
                .putString("9", "1").putString("2", "uid-1").commit();
        Activity settings = Robolectric.buildActivity(SettingActivity.class, new Intent(app, SettingActivity.class)).setup().get();
        ViewGroup list = settings.findViewById(R.id.settings_container);
        assertNotNull(findRow(list, settings.getString(R.string.str_user_account_un_register)));
        findRow(list, settings.getString(R.string.str_signout)).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(Account.getExistedInstance().isLocalExisted());
        assertNull(findRow(list, settings.getString(R.string.str_signout)));
        assertNull(findRow(list, settings.getString(R.string.str_user_account_un_register)));
    }

    @Test
    public void theResidentNotificationRowsShowTheirNamesAndTheSwitchTurnsTheStyleRowOff() {
        Activity settings = Robolectric.buildActivity(SettingActivity.class, new Intent(app, SettingActivity.class)).setup().get();
        NotificationSettingsActivity screen = open(NotificationSettingsActivity.class, clickRow(settings, R.string.ongoing_notification_title));
        ViewGroup switchRow = screen.findViewById(R.id.notification_switch_container);
        ViewGroup styleRow = screen.findViewById(R.id.notification_skin_container);
        assertEquals(screen.getString(R.string.ongoing_notification_title), ((TextView) switchRow.getChildAt(0)).getText().toString());
        assertEquals(screen.getString(R.string.notification_skin_list), ((TextView) styleRow.getChildAt(0)).getText().toString());
        Finger.tap(styleRow);
        assertTrue(ShadowDialog.getLatestDialog().isShowing()); // the style list
        ShadowDialog.getLatestDialog().dismiss();
        Finger.tap(switchRow);
        assertFalse(styleRow.isEnabled());
        Finger.tap(switchRow);
        assertTrue(styleRow.isEnabled());
    }

    @Test
    public void anUpgradeCheckMarksNoRowOfTheList() {
        List<SettingItem> shown = new ArrayList<>();
        SettingsPresenterImpl presenter = new SettingsPresenterImpl(new ISettingsView() { // as SettingsFragment
            @Override
            public void renderData(List<SettingItem> items) {
                shown.addAll(items);
            }

            @Override
            public void notifyDataSetChanged() {
            }
        });
        presenter.onCreate();
        presenter.onViewCreated();
        CleanConfig.setLatestVersion(app, Integer.MAX_VALUE); // the server knows a newer version
        presenter.onStartCheckUpgrade(); // UpdateUtils' listener calls, via SettingsFragment.onCheckStart
        for (SettingItem item : shown) {
            assertFalse(app.getString(item.title), item.checking);
        }
        presenter.onFinishCheckUpgrade();
        for (SettingItem item : shown) {
            assertFalse(app.getString(item.title), item.hasNewVersion);
        }
    }
}
