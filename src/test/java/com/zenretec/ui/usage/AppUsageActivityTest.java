package com.zenretec.ui.usage;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.zenretec.R;
import com.zenretec.library.datacenter.AppDataCenter;
import com.zenretec.library.util.AppInfo2;
import com.zenretec.os.ActivityTracker;
import com.zenretec.testing.Finger;
import com.zenretec.ui.game.model.GameUseInfo;
import com.zenretec.ui.vip.VipPayActivity;
import com.zenretec.util.PreferenceUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowUsageStatsManager;

import java.util.ArrayList;
import java.util.List;

/** App usage, opened on its "rarely used" tab as EntryJumper.startAppUsage opens it; the system's usage stats are planted. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class) // the job alone, without the app's start-up (StartAppTest runs that)
public class AppUsageActivityTest {

    private static void install(Application app, String pkg, String label) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        info.applicationInfo.nonLocalizedLabel = label;
        shadowOf(app.getPackageManager()).installPackage(info);
        AppDataCenter.getInstance(app).refreshApp(pkg, true); // as AppIOUReceiver on its install broadcast
    }

    @Test
    public void theRarelyUsedTabListsTheLongestUnusedAppFirst() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ActivityTracker.setApplication(app); // as CleanApplication.attachBaseContext
        AppInfo2.setContext(app); // as CleanApplication.injectAppUtils
        install(app, "com.example.fresh", "Fresh");
        install(app, "com.example.old", "Old");
        long now = System.currentTimeMillis();
        ShadowUsageStatsManager usage = shadowOf((UsageStatsManager) app.getSystemService(Context.USAGE_STATS_SERVICE));
        usage.addUsageStats(UsageStatsManager.INTERVAL_YEARLY, ShadowUsageStatsManager.UsageStatsBuilder.newBuilder()
                .setPackageName("com.example.old").setLastTimeUsed(now - 10 * 24 * 3600 * 1000L - 60000)
                .setFirstTimeStamp(now - 30 * 24 * 3600 * 1000L).setLastTimeStamp(now).build());
        usage.addUsageStats(UsageStatsManager.INTERVAL_YEARLY, ShadowUsageStatsManager.UsageStatsBuilder.newBuilder()
                .setPackageName("com.example.fresh").setLastTimeUsed(now - 60000)
                .setFirstTimeStamp(now - 30 * 24 * 3600 * 1000L).setLastTimeStamp(now).build());

        Intent intent = new Intent(app, AppUsageActivity.class).setAction(AppUsageActivity.ACTION_SHOW_FREQUENTLY)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        ActivityController<AppUsageActivity> controller = Robolectric.buildActivity(AppUsageActivity.class, intent).setup();
        AppUsageActivity screen = controller.get();
        ListView list = screen.findViewById(R.id.lv_common);
        ListAdapter adapter = list.getAdapter();
        long end = System.currentTimeMillis() + 10000;
        while (rowText(list, adapter, "Old") == null && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals("10天未使用", rowText(list, adapter, "Old"));
        assertEquals("今天打开过", rowText(list, adapter, "Fresh"));
        // Longest unused first: this app itself was never used, then "Old", then "Fresh".
        List<String> names = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            names.add(((TextView) adapter.getView(i, null, list).findViewById(R.id.appname)).getText().toString());
        }
        assertEquals(names.toString(), List.of("Old", "Fresh"), names.subList(names.size() - 2, names.size()));
        assertEquals("从未使用", ((TextView) adapter.getView(0, null, list).findViewById(R.id.tv_last_used_time)).getText().toString());
        controller.pause().stop().destroy();
    }

    @Test
    public void theUninstallWordAsksTheSystemAndTheHistoryTabsVipWordOpensThePayment() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ActivityTracker.setApplication(app); // as CleanApplication.attachBaseContext
        AppInfo2.setContext(app); // as CleanApplication.injectAppUtils
        install(app, "com.example.old", "Old");
        // What a sign-in leaves (LoginPresenterImpl.saveUserInfo: slot 9 login state, slot 2 uid): no member.
        app.getSharedPreferences(PreferenceUtils.ACCOUNT_PREFS, Context.MODE_PRIVATE).edit()
                .putString("9", "1").putString("2", "uid-1").commit();
        Intent intent = new Intent(app, AppUsageActivity.class).setAction(AppUsageActivity.ACTION_SHOW_FREQUENTLY)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        ActivityController<AppUsageActivity> controller = Robolectric.buildActivity(AppUsageActivity.class, intent).setup();
        AppUsageActivity screen = controller.get();
        ListView list = screen.findViewById(R.id.lv_common);
        long end = System.currentTimeMillis() + 10000;
        while (rowText(list, list.getAdapter(), "Old") == null && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        int position = 0;
        while (!"Old".equals(((GameUseInfo) list.getAdapter().getItem(position)).mAppName)) {
            position++;
        }
        list.setSelection(position); // scrolled to, as a finger does
        shadowOf(Looper.getMainLooper()).idle();
        TextView uninstall = list.getChildAt(position - list.getFirstVisiblePosition()).findViewById(R.id.uninstall_btn);
        assertEquals(screen.getString(R.string.app_uninstall), uninstall.getText().toString());
        Finger.tap(uninstall);
        Intent asked = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_DELETE, asked.getAction());
        assertEquals("package:com.example.old", asked.getDataString());

        ((ViewPager) screen.findViewById(R.id.vp_app_usage)).setCurrentItem(1, false); // the usage history tab
        shadowOf(Looper.getMainLooper()).idle();
        TextView buy = screen.findViewById(R.id.tv_buy_vip);
        assertEquals(screen.getString(R.string.vip_use_vip), buy.getText().toString());
        Finger.tap(buy);
        assertEquals(VipPayActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        controller.pause().stop().destroy();
    }

    /** The "last used" text of the row of the app with the given name, or null. */
    private static String rowText(ListView list, ListAdapter adapter, String name) {
        for (int i = 0; i < adapter.getCount(); i++) {
            View row = adapter.getView(i, null, list);
            if (name.contentEquals(((TextView) row.findViewById(R.id.appname)).getText())) {
                return ((TextView) row.findViewById(R.id.tv_last_used_time)).getText().toString();
            }
        }
        return null;
    }
}
