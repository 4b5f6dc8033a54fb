package com.zenretec.ui.privacytraces;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.melrevik.libclean.core.ScanTaskManager;
import com.zenretec.R;
import com.zenretec.library.imageloader.ImagePipelineHelper;
import com.zenretec.library.util.AppInfo2;
import com.zenretec.os.ActivityTracker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.time.Duration;

/** Privacy traces from the screen that EntryJumper.startPrivacyClean opens, with a copied card number on the clipboard. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class) // the job alone, without the app's start-up (StartAppTest runs that)
public class PrivacyTracesTest {

    @Test
    public void theScanListsTracesAndTheCleanEmptiesTheClipboard() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ActivityTracker.setApplication(app); // as CleanApplication.attachBaseContext
        AppInfo2.setContext(app); // as CleanApplication.injectAppUtils
        ScanTaskManager.getInstance().init(6); // as CleanApplication.mainProcessInit on SDK 30+
        ImagePipelineHelper.init(app); // as AppBootstrap.initAsync (NativeLibInitializer), for the result page's images
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        clipboard.setPrimaryClip(ClipData.newPlainText("card", "6222 0200 1234 5678"));

        Intent intent = new Intent(app, PrivacyTracesActivity.class); // as EntryJumper.startPrivacyClean
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        ActivityController<PrivacyTracesActivity> controller = Robolectric.buildActivity(PrivacyTracesActivity.class, intent).setup();
        PrivacyTracesActivity activity = controller.get();
        assertTrue(com.zenretec.ui.dumpclean.pic.PicCleanActivityTest.texts(activity.findViewById(R.id.title_bar)).contains("隐私痕迹清理")); // its title
        long end = System.currentTimeMillis() + 30000;
        while (!ScanTaskManager.isScanFinish(ScanTaskManager.TYPE_TASK_PRIVACY_TRACES) && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue("the scan did not finish", ScanTaskManager.isScanFinish(ScanTaskManager.TYPE_TASK_PRIVACY_TRACES));
        shadowOf(Looper.getMainLooper()).idle();
        long found = ScanTaskManager.getScanResult(ScanTaskManager.TYPE_TASK_PRIVACY_TRACES).getSize();
        assertTrue(found > 0);
        assertTrue(activity.findViewById(R.id.btn_clean).isEnabled());

        activity.findViewById(R.id.btn_clean).performClick();
        assertFalse("the clipboard is emptied", clipboard.hasPrimaryClip() && clipboard.getPrimaryClip().getItemCount() > 0
                && clipboard.getPrimaryClip().getItemAt(0).getText().length() > 0);
        Fragment over = null;
        for (int i = 0; i < 100 && over == null; i++) {
            Thread.sleep(20); // the cleaning animation loads on a worker thread
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            over = activity.getSupportFragmentManager().findFragmentByTag("PrivacyTracesOverFragment");
        }
        assertNotNull("the result page opens", over);
        assertEquals("成功清理" + found + "条隐私痕迹", ((TextView) over.getView().findViewById(R.id.tv_clean_desc)).getText().toString());
        controller.pause().stop().destroy();
    }
}
