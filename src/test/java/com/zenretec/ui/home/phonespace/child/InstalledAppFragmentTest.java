package com.zenretec.ui.home.phonespace.child;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.text.format.Formatter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.zenretec.R;
import com.zenretec.library.datacenter.AppDataCenter;
import com.zenretec.library.imageloader.NativeLibInitializer;
import com.zenretec.library.util.AppInfo2;
import com.zenretec.os.ActivityTracker;
import com.zenretec.testing.Finger;
import com.zenretec.ui.lock.CamouflageGuideActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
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

    @Before
    public void newProcess() throws Exception {
        Field instance = AppDataCenter.class.getDeclaredField("instance"); // a static: no app loaded yet, as in a new process
        instance.setAccessible(true);
        instance.set(null, null);
    }

    @Test
    public void userAppsAreListedByInstallTimeAndUninstallAsksTheSystem() {
        Application app = RuntimeEnvironment.getApplication();
        long now = System.currentTimeMillis();
        install("com.example.fresh", "新应用", 0, now - 60_000L);
        install("com.example.old", "旧应用", 0, now - 30L * 24 * 3600_000L);
        install("com.example.system", "系统应用", ApplicationInfo.FLAG_SYSTEM, now);

        ListView list = openAppPage();
        List<String> rows = rows(list);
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

    @Test
    public void theActionsShowTheAppsSize() throws Exception {
        File apk = File.createTempFile("base", ".apk");
        apk.deleteOnExit();
        Files.write(apk.toPath(), new byte[3_000_000]);
        install("com.example.fresh", "新应用", 0, System.currentTimeMillis() - 60_000L, apk.getPath());
        ListView list = openAppPage();
        assertEquals("新应用", ((TextView) list.getChildAt(1).findViewById(R.id.appname)).getText().toString());
        Finger.tap(list.getChildAt(1));
        View actions = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        assertEquals(Formatter.formatFileSize(RuntimeEnvironment.getApplication(), 3_000_000),
                ((TextView) actions.findViewById(R.id.tv_app_size)).getText().toString());
    }

    @Test
    public void anAppGoneBeforeItsUninstallIsTakenOffTheList() throws Exception {
        install("com.example.fresh", "新应用", 0, System.currentTimeMillis() - 60_000L);
        ListView list = openAppPage();
        // the app is removed elsewhere while the list shows it
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).removePackage("com.example.fresh");
        Finger.tap(list.getChildAt(1).findViewById(R.id.uninstall_btn));
        Finger.tap(ShadowDialog.getLatestDialog().findViewById(R.id.btn_dialog_single)); // 我知道了
        Finger.frames();
        assertEquals("[常用应用（1）, 清理大师]", rows(list).toString());
    }

    /** The 应用 page, added as PhoneSpaceFragmentNewLayer adds it, on the apps installed so far. */
    private static ListView openAppPage() {
        Application app = RuntimeEnvironment.getApplication();
        ActivityTracker.setApplication(app); // as CleanApplication.attachBaseContext
        AppInfo2.setContext(app); // as CleanApplication.injectAppUtils
        NativeLibInitializer.init(); // Fresco, as AppBootstrap.initAsync (the rows' icons)
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, InstalledAppFragment.newInstance(0)).commitNow();
        ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
        return find(host.findViewById(android.R.id.content));
    }

    /** The headings and app names that the page shows, top to bottom. */
    private static List<String> rows(ListView list) {
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            TextView text = row.findViewById(row.findViewById(R.id.tv_head) != null ? R.id.tv_head : R.id.appname);
            rows.add(text.getText().toString());
        }
        return rows;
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
        install(packageName, label, flags, updated, null);
    }

    private static void install(String packageName, String label, int flags, long updated, String apk) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.versionName = "1.0";
        info.lastUpdateTime = updated;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        info.applicationInfo.flags = flags;
        info.applicationInfo.nonLocalizedLabel = label;
        info.applicationInfo.sourceDir = apk;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }
}
