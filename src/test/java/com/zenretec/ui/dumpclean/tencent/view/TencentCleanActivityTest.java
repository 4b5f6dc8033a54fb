package com.zenretec.ui.dumpclean.tencent.view;

import static com.zenretec.ui.dumpclean.pic.PicCleanActivityTest.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.melrevik.libclean.BackgroundDoSomethingService;
import com.melrevik.libclean.core.ScanTaskManager;
import com.zenretec.R;
import com.zenretec.library.imageloader.NativeLibInitializer;
import com.zenretec.library.util.AppInfo2;
import com.zenretec.library.util.CommonConstants;
import com.zenretec.os.ActivityTracker;
import com.zenretec.testing.Finger;
import com.zenretec.ui.dumpclean.EntryJumper;
import com.zenretec.ui.dumpclean.tencent.detain.DetainActivity;
import com.zenretec.ui.filebrowser.FileBigImageActivity;
import com.zenretec.util.CleanConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;

/**
 * The WeChat clean screen, opened as the home screen opens it (action "clean_wechat"), lists the
 * planted WeChat files, the chat pictures open in a detail list that shows its rows, and its
 * suggested clean deletes the temp file and keeps the chat picture; leaving it shows the detain page, which its 关闭 closes.
 * The clean database's paths need its key, so only fixed paths are planted.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class, qualifiers = "h1600dp") // the job alone, without the app's start-up (StartAppTest runs that)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TencentCleanActivityTest {

    @Test
    public void theScreenListsThePlantedWeChatFilesOpensTheirDetailListAndItsSuggestedCleanDeletesTheTempFile() throws Exception {
        Application app = startWithStorage();
        File chatPic = plant("tencent/MicroMsg/weixin/mmexport1.jpg", 2048); // WeChatScanTask.scanChatPic
        File temp = plant("tencent/MicroMsg/wvtemp/page.tmp", 3072); // WeChatConstants.TEMP_PATH

        FragmentActivity home = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        EntryJumper.getInstance().jump(home, 2); // the intent of the home grid's WeChat tile (GridFunAdapter)
        shadowOf(Looper.getMainLooper()).idle();
        Intent opened = shadowOf(home).getNextStartedActivity();
        assertEquals(TencentCleanActivity.class.getName(), opened.getComponent().getClassName());
        TencentCleanActivity screen = Robolectric.buildActivity(TencentCleanActivity.class, opened).setup().get();

        // the list shows the result when the screen's animation timer posts it, a little after the scan ends
        long end = System.currentTimeMillis() + 30000;
        String shown = "";
        while (!(ScanTaskManager.isScanFinish(ScanTaskManager.TYPE_TASK_WECHAT) && shown.contains("|3.00KB|") && shown.contains("|聊天图片|2.00KB|"))
                && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            shown = String.join("|", texts(screen.getWindow().getDecorView()));
        }
        assertTrue("the scan did not end", ScanTaskManager.isScanFinish(ScanTaskManager.TYPE_TASK_WECHAT));
        assertTrue(shown, shown.contains("|缓存文件|") && shown.contains("|3.00KB|"));
        assertTrue(shown, shown.contains("|聊天图片|2.00KB|"));

        // the chat pictures open in the detail list, whose rows have room when drawn
        View row = find(screen.getWindow().getDecorView(), "聊天图片");
        while (!(row.getParent() instanceof RecyclerView)) {
            row = (View) row.getParent();
        }
        row.performClick();
        TencentDetailActivity detail = Robolectric.buildActivity(TencentDetailActivity.class, shadowOf(screen).getNextStartedActivity()).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        for (int i = 0; i < 30; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20)); // frames: the list lays out its rows
        }
        ExpandableListView list = detail.findViewById(R.id.elv);
        assertTrue(list.getExpandableListAdapter().getGroupCount() > 0);
        assertTrue("the detail list shows no row", list.getChildCount() > 0 && list.getChildAt(0).getHeight() > 0);
        // the picture's cell opens it large
        Finger.tap(detail.findViewById(R.id.fl0));
        assertEquals(FileBigImageActivity.class.getName(), shadowOf(detail).getNextStartedActivity().getComponent().getClassName());

        screen.findViewById(R.id.tv_suggest_clean_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent clean = shadowOf(app).getNextStartedService();
        assertEquals(BackgroundDoSomethingService.class.getName(), clean.getComponent().getClassName());
        Robolectric.buildService(BackgroundDoSomethingService.class, clean).create().startCommand(0, 1);
        end = System.currentTimeMillis() + 30000;
        while (temp.exists() && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
        assertFalse("the suggested clean left the temp file", temp.exists());
        assertTrue(chatPic.exists());
    }

    @Test
    public void aDanglingLinkInTheTempFolderHidesNoneOfTheTempFilesListedAfterIt() throws Exception {
        startWithStorage();
        ScanTaskManager.setProtectTime(ScanTaskManager.TYPE_TASK_WECHAT, 0L); // each case's screen scans anew, not reusing the last hour's result
        // 1 KB temp files and a link whose target is gone, planted until some files list after the link (the scan's order)
        File temp = new File(CommonConstants.SDCard, "tencent/MicroMsg/wvtemp"); // WeChatConstants.TEMP_PATH
        int planted = 0;
        List<String> listed = List.of();
        while (planted < 6 || listed.indexOf("gone.tmp") == listed.size() - 1) {
            if (planted == 3) {
                Files.createSymbolicLink(new File(temp, "gone.tmp").toPath(), new File(temp, "deleted.tmp").toPath());
            }
            plant("tencent/MicroMsg/wvtemp/page" + planted++ + ".tmp", 1024);
            listed = Arrays.asList(temp.list());
        }

        FragmentActivity home = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        EntryJumper.getInstance().jump(home, 2); // the intent of the home grid's WeChat tile (GridFunAdapter)
        shadowOf(Looper.getMainLooper()).idle();
        TencentCleanActivity screen = Robolectric.buildActivity(TencentCleanActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        String cached = "|" + planted + ".00KB|"; // the cache row's size: every planted file
        long end = System.currentTimeMillis() + 30000;
        String shown = "";
        while (!(ScanTaskManager.isScanFinish(ScanTaskManager.TYPE_TASK_WECHAT) && shown.contains(cached)) && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            shown = String.join("|", texts(screen.getWindow().getDecorView()));
        }
        for (File file : temp.listFiles()) {
            file.delete(); // the storage root is fixed at its first use, so the other cases scan it too
        }
        assertTrue("the scan did not end", ScanTaskManager.isScanFinish(ScanTaskManager.TYPE_TASK_WECHAT));
        assertTrue(shown, shown.contains("|缓存文件|") && shown.contains(cached));
    }

    @Test
    public void leavingTheWeChatCleanShowsTheDetainPageWhoseCloseButtonCloses() {
        Application app = RuntimeEnvironment.getApplication();
        ActivityTracker.setApplication(app); // as CleanApplication.attachBaseContext
        CleanConfig.setSwitchFunctionDetain(1); // the server's config turns the page on (AdConfigLoader)
        FragmentActivity wechat = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        assertTrue(DetainActivity.tryLaunch("clean_wechat", wechat)); // as TencentCleanActivity.handleBack
        DetainActivity detain = Robolectric.buildActivity(DetainActivity.class, shadowOf(wechat).getNextStartedActivity()).setup().get();
        assertEquals("恭喜您完成了 微信专清", ((TextView) detain.findViewById(R.id.tv_last_function)).getText().toString());
        detain.onBackPressed(); // back is ignored: the close button is the way out
        assertFalse(detain.isFinishing());
        assertEquals(List.of("关闭"), texts(detain.findViewById(R.id.fl_close)));
        Finger.tap(detain.findViewById(R.id.fl_close));
        assertTrue(detain.isFinishing());
    }

    /** The app's start as the WeChat clean needs it, on a phone whose storage is mounted and granted. */
    private static Application startWithStorage() {
        Application app = RuntimeEnvironment.getApplication();
        ActivityTracker.setApplication(app); // as CleanApplication.attachBaseContext
        AppInfo2.setContext(app); // as CleanApplication.injectAppUtils
        NativeLibInitializer.init(); // Fresco, as AppBootstrap.initAsync
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ScanTaskManager.getInstance().init(6); // as CleanApplication.mainProcessInit on SDK 30+
        return app;
    }

    private static File plant(String path, int size) throws Exception {
        File file = new File(CommonConstants.SDCard, path); // the storage root as the scan reads it, fixed at its first use in the process
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), new byte[size]);
        return file;
    }

    private static View find(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
