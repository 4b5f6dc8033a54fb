package com.zenretec.ui.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.melrevik.libclean.core.ScanTaskManager;
import com.welvalor.sdk.FeedbackBuilder;
import com.welvalor.sdk.FeedbackManager;
import com.zenretec.R;
import com.zenretec.library.imageloader.NativeLibInitializer;
import com.zenretec.library.util.AppInfo2;
import com.zenretec.os.ActivityTracker;
import com.zenretec.targetsdk.PermissionManager;
import com.zenretec.ui.home.HomeTabActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

/**
 * The share panel as the home screen's More tab opens it (分享): without WeChat a WeChat share is refused with a hint
 * and the panel stays; with QQ the share goes to QQ and the panel closes.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class) // the job alone, without the app's start-up (StartAppTest runs that)
public class ShareBoardTest {

    private static void settle() {
        ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS); // past the 500 ms repeat-click guards
    }

    @Test
    public void theMoreTabsShareRefusesWeChatWhenMissingAndHandsTheShareToQq() {
        Application application = RuntimeEnvironment.getApplication();
        ActivityTracker.setApplication(application); // as CleanApplication.attachBaseContext
        AppInfo2.setContext(application); // as CleanApplication.injectAppUtils
        ScanTaskManager.getInstance().init(6); // as CleanApplication.mainProcessInit on SDK 30+
        NativeLibInitializer.init(); // Fresco: AppBootstrap.initAsync, from CleanApplication.mainProcessInit
        FeedbackManager.init(application, true); // as AppBootstrap.initFeedback
        FeedbackBuilder.getInstance().setAppKeys("YOUR_FEEDBACK_APP_ID", "YOUR_FEEDBACK_APP_SECRET");
        shadowOf(application).grantPermissions(PermissionManager.STORAGE_PERMISSIONS); // the splash had them granted
        PackageInfo qq = new PackageInfo(); // QQ is on the phone, WeChat is not
        qq.packageName = "com.tencent.mobileqq";
        shadowOf(application.getPackageManager()).installPackage(qq);

        // as NavigationActivity opens the home screen (HomeTabActivityTest)
        ShadowChoreographer.setPaused(false);
        Intent intent = new Intent(application, HomeTabActivity.class)
                .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        ActivityController<HomeTabActivity> controller = Robolectric.buildActivity(HomeTabActivity.class, intent).setup();
        ShadowChoreographer.setPaused(true);
        controller.windowFocusChanged(true);
        HomeTabActivity home = controller.get();
        settle();
        ((ViewGroup) home.findViewById(R.id.bottom_view)).getChildAt(2).performClick(); // the More tab
        settle();
        ((RecyclerView) home.findViewById(R.id.rv_more_fun)).getChildAt(2).performClick(); // 分享
        settle();
        Dialog panel = ShadowDialog.getLatestDialog();
        assertTrue(panel.isShowing());

        panel.findViewById(R.id.wechat).performClick();
        settle();
        assertEquals("你还没有安装微信", ShadowToast.getTextOfLatestToast());
        assertTrue(panel.isShowing());

        panel.findViewById(R.id.qq_share).performClick();
        settle();
        assertFalse(panel.isShowing());
    }
}
