/*
 * Full-screen prompt asking the user to turn on the auto-clean switch. start() checks
 * shouldShowGuide, then shows an overlay and fires two background launch paths with the same
 * intent. onCreate re-checks the same gate, because conditions may change between launch and
 * creation. When the gate passes, onCreate sizes the layout, wires the buttons, and bumps the show
 * count and last-shown time that the gate itself reads. The remaining lifecycle overrides only
 * report page trace events to LaunchManager.
 */
package com.zenretec.ui.home;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.efs.sdk.launch.LaunchManager;
import com.zenretec.R;
import com.zenretec.library.util.DeviceInfo;
import com.zenretec.library.util.ToastUtil;
import com.zenretec.ui.base.activity.BaseActivity;
import com.zenretec.util.AppUtils;
import com.zenretec.util.BackgroundLauncher;
import com.zenretec.util.CleanConfig;
import com.zenretec.util.OverlayWindowManager;

import java.util.concurrent.TimeUnit;

/**
 * 引导用户打开自动清理开关
 */
public class AutoCleanGuideActivity extends BaseActivity {

    /**
     * The first failing step returns false. Example: the app is in the background, the switch was
     * never touched, the guide was shown once 80 hours ago and the cloud switch is on, so the
     * result is true; had it been shown 70 hours ago, step 5 returns false.
     */
    public static boolean shouldShowGuide() {
        // Step1 应用在前台，不显示
        if (AppUtils.isAppForeground()) {
            return false;
        }
        // Step2 用户曾操作过自动加速开关，不显示
        if (CleanConfig.hasAutoCleanLocalSwitch()) {
            return false;
        }
        // Step3 用户已经打开了加速开关，不显示
        if (CleanConfig.isAutoCleanLocalSwitch()) {
            return false;
        }
        // Step4 用户曾经显示两次之后，不再显示
        if (CleanConfig.getCountAutoCleanGuideShow() >= 2) {
            return false;
        }

        // Step5 时间间隔小于72小时，不显示
        long lastTs = CleanConfig.getTimeLastShowAutoCleanGuide();
        long now = System.currentTimeMillis();
        // Math.abs makes a stored time in the future, such as after a clock change, also count as
        // within the 72-hour window.
        long delta = Math.abs(now - lastTs);
        if (delta < TimeUnit.HOURS.toMillis(72)) {
            return false;
        }

        // Step6. 云端理论允许
        if (!CleanConfig.isCloudSwitchAutoCleanGuideShow()) {
            return false;
        }

        return true;
    }

    /**
     * Sizes the root to the real screen size, including system bars. The content is 86% of the
     * screen width, so 1080 px gives 928 after the cast truncates 928.8. Despite the name, it also
     * wires both button clicks.
     */
    private void adjustLayoutSize() {
        View rootView = findView(R.id.root_view);
        ViewGroup.LayoutParams layoutParams = rootView.getLayoutParams();
        if (layoutParams != null) {
            layoutParams.height = DeviceInfo.getRealScreenHeight(this);
            layoutParams.width = DeviceInfo.getRealScreenWidth(this);
            rootView.setLayoutParams(layoutParams);
        }

        View contentView = findView(R.id.content_view);
        ViewGroup.LayoutParams contentParams = contentView.getLayoutParams();
        if (contentParams != null) {
            contentParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            contentParams.width = (int) (DeviceInfo.getScreenWidth() * 0.86f);
            contentView.setLayoutParams(contentParams);
        }

        findViewAndClick(R.id.but_open, this::onOpenClick);
        findViewAndClick(R.id.img_ignore, this::onIgnoreClick);
    }

    /**
     * Turning the switch on makes step 3 of shouldShowGuide fail from then on, so the guide will
     * not show again.
     */
    private void onOpenClick(View v) {
        CleanConfig.setAutoCleanLocalSwitch(true, "");
        ToastUtil.show(getResources().getString(R.string.auto_clean_switch_open_hint));
        finish();
    }

    private void onIgnoreClick(View v) {
        finish();
    }

    /**
     * Applies the same gate before launching, then uses an overlay window and two background
     * launch paths with one intent.
     */
    public static void start(Context context) {
        if (context == null) {
            return;
        }
        if (!shouldShowGuide()) {
            return;
        }
        Intent intent = new Intent(context, AutoCleanGuideActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        OverlayWindowManager.getInstance().show(context, intent);
        BackgroundLauncher.startActivity(context, intent);
        BackgroundLauncher.launchActivityByShell(context, AutoCleanGuideActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        LaunchManager.onTracePage(this, "page_onCreate", true);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_auto_clean_guide);
        // double check
        if (!shouldShowGuide()) {
            finish();
            return;
        }

        adjustLayoutSize();
        CleanConfig.incrementCountAutoCleanGuideShow();
        CleanConfig.recordTimeLastShowAutoCleanGuide();
    }

    @Override
    protected void onRestart() {
        LaunchManager.onTracePage(this, "page_onReStart", true);
        super.onRestart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        LaunchManager.onTracePage(this, "page_onResume", false);
    }

    @Override
    protected void onStart() {
        LaunchManager.onTracePage(this, "page_onStart", true);
        super.onStart();
    }

    @Override
    protected void onStop() {
        LaunchManager.onTracePage(this, "page_onStop", true);
        super.onStop();
    }
}
