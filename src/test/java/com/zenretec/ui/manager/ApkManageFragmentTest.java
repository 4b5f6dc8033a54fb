package com.zenretec.ui.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import com.melrevik.libclean.mode.ApkModelImpl;
import com.zenretec.R;
import com.zenretec.library.imageloader.NativeLibInitializer;
import com.zenretec.library.util.AppInfo2;
import com.zenretec.os.ActivityTracker;
import com.zenretec.testing.Finger;
import com.zenretec.ui.slidemenu.ClassifyActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

/** The APK manager, opened as the home screen opens it (HomeTabActivity, EntryJumper.startApkFiles: ClassifyActivity, action show_apk_files). */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class, qualifiers = "h1600dp") // the job alone, without the app's start-up (StartAppTest runs that)
public class ApkManageFragmentTest {

    private final File sd = Environment.getExternalStorageDirectory();
    private File first;
    private File second;
    private ActivityController<ClassifyActivity> controller;
    private View screen;

    @Before
    public void openTheScreenOnTwoApks() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ActivityTracker.setApplication(app); // as CleanApplication.attachBaseContext
        AppInfo2.setContext(app); // as CleanApplication.injectAppUtils
        NativeLibInitializer.init(); // as AppBootstrap.initAsync (Fresco, for the rows' icons)
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // the list is kept for the process's life: a new process starts without one
        ApkModelImpl.getInstance().getApkList().clear();
        ApkModelImpl.getInstance().setScanTime(0);
        first = plant(new File(sd, "Download/first_game.apk"));
        second = plant(new File(sd, "second_tool.apk"));

        Intent intent = new Intent(app, ClassifyActivity.class).setAction(ClassifyActivity.SHOW_APK_FILES);
        controller = Robolectric.buildActivity(ClassifyActivity.class, intent).setup();
        screen = controller.get().findViewById(R.id.fragmentContainer);
        View button = screen.findViewById(R.id.btn_stop_clean);
        waitFor(() -> "clean".equals(button.getTag()));
        waitFor(() -> names(screen).size() == 2);
        assertEquals(List.of("first_game.apk", "second_tool.apk"), names(screen).stream().sorted().toList());
    }

    @After
    public void close() {
        controller.pause().stop().destroy();
    }

    @Test
    public void plantedApksAreListedAndADeletedOneLeavesDiskAndList() throws Exception {

        View row = rowNamed(screen, "first_game.apk");
        row.findViewById(R.id.delete_container).performClick();
        waitFor(() -> !first.exists());
        ShadowLooper.idleMainLooper();
        assertFalse(first.exists());
        assertTrue(second.exists());
        waitFor(() -> names(screen).equals(List.of("second_tool.apk")));
    }

    @Test
    public void cleanAllDeletesTheCheckedApks() throws Exception {
        screen.findViewById(R.id.btn_stop_clean).performClick();
        ShadowLooper.idleMainLooper();
        long end = System.currentTimeMillis() + 20000;
        while ((first.exists() || second.exists()) && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        }
        assertFalse(first.exists());
        assertFalse(second.exists());
        assertTrue(ApkModelImpl.getInstance().getApkList().isEmpty());
        waitFor(() -> controller.get().getSupportFragmentManager().findFragmentById(R.id.fragmentContainer) instanceof ApkCleanFragment2);
        tapBack(controller.get().getSupportFragmentManager().findFragmentById(R.id.fragmentContainer).getView());
    }

    @Test
    public void theBackArrowLeavesTheScreen() {
        tapBack(screen);
    }

    private void tapBack(View page) {
        ImageButton back = page.findViewById(R.id.ib_top_back);
        assertEquals("返回", back.getContentDescription().toString());
        assertNotNull(back.getDrawable());
        Finger.tap(back);
        assertTrue(controller.get().isFinishing());
    }

    private static File plant(File file) throws Exception {
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), new byte[2048]);
        return file;
    }

    private static View rowNamed(View screen, String name) {
        for (View row : rows(screen)) {
            if (name.contentEquals(((TextView) row.findViewById(R.id.tv_app_name)).getText())) {
                return row;
            }
        }
        throw new AssertionError(name + " is not listed");
    }

    private static List<String> names(View screen) {
        List<String> names = new ArrayList<>();
        for (View row : rows(screen)) {
            names.add(((TextView) row.findViewById(R.id.tv_app_name)).getText().toString());
        }
        return names;
    }

    private static List<View> rows(View screen) {
        ViewGroup list = screen.findViewById(R.id.apk_list);
        List<View> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View child = list.getChildAt(i);
            if (child.findViewById(R.id.tv_app_name) != null && child.getVisibility() == View.VISIBLE) {
                rows.add(child);
            }
        }
        return rows;
    }

    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        assertTrue("timed out", condition.getAsBoolean());
    }
}
