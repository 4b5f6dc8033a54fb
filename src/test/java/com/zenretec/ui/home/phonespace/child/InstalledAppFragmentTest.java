package com.zenretec.ui.home.phonespace.child;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.zenretec.R;
import com.zenretec.library.imageloader.NativeLibInitializer;
import com.zenretec.library.util.AppInfo2;
import com.zenretec.os.ActivityTracker;
import com.zenretec.testing.Finger;
import com.zenretec.ui.lock.CamouflageGuideActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * The space tab's app page (应用, InstalledAppFragment page 0): the user's installed apps, newest first, each with an
 * uninstall button; a row opens the app's actions.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = android.app.Application.class) // the job alone, without the app's start-up (StartAppTest runs that)
public class InstalledAppFragmentTest {

    @Test
    public void userAppsAreListedByInstallTimeAndUninstallAsksTheSystem() {
        Application app = RuntimeEnvironment.getApplication();
        ActivityTracker.setApplication(app); // as CleanApplication.attachBaseContext
        AppInfo2.setContext(app); // as CleanApplication.injectAppUtils
        NativeLibInitializer.init(); // Fresco, as AppBootstrap.initAsync (the rows' icons)
        long now = System.currentTimeMillis();
        install("com.example.fresh", "新应用", 0, now - 60_000L);
        install("com.example.old", "旧应用", 0, now - 30L * 24 * 3600_000L);
        install("com.example.system", "系统应用", ApplicationInfo.FLAG_SYSTEM, now);

        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // as PhoneSpaceFragmentNewLayer adds it as the 应用 page
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, InstalledAppFragment.newInstance(0)).commitNow();
        ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
        ListView list = find(host.findViewById(android.R.id.content));
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            TextView text = row.findViewById(row.findViewById(R.id.tv_head) != null ? R.id.tv_head : R.id.appname);
            rows.add(text.getText().toString());
        }
        // the system app is not on this page; this app itself is (its package here is not the code's com.octopus.clean, README)
        assertEquals("[最近安装（1）, 新应用, 常用应用（2）, 旧应用, 清理大师]", rows.toString());

        TextView uninstallButton = list.getChildAt(3).findViewById(R.id.uninstall_btn);
        assertEquals("卸载", uninstallButton.getText().toString());
        Finger.tap(uninstallButton);
        Intent uninstall = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_DELETE, uninstall.getAction());
        assertEquals("package:com.example.old", uninstall.getDataString());

        // the row opens the app's actions: 打开, 加密, 卸载 and 分享
        Finger.tap(list.getChildAt(3));
        View actions = shadowOf(app).getLatestPopupWindow().getContentView();
        ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
        assertEquals("旧应用", ((TextView) actions.findViewById(R.id.tv_app_name)).getText().toString());
        Finger.tap(actions.findViewById(R.id.tv_encryption));
        assertEquals(CamouflageGuideActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    private static ListView find(View view) {
        if (view instanceof ListView) return (ListView) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                ListView found = find(((ViewGroup) view).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    private static void install(String packageName, String label, int flags, long updated) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.versionName = "1.0";
        info.lastUpdateTime = updated;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        info.applicationInfo.flags = flags;
        info.applicationInfo.nonLocalizedLabel = label;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }
}
