/*
 * Hosts either the APK management page or the video clean page, chosen by the launch intent's
 * action, and sets cleanType to match. SelectableItem events from EventBus whose name equals
 * cleanType are stored in pendingCallback. On back, the video page may first hand control to
 * DetainActivity. Otherwise, if pendingCallback is set, an ad for cleanType is shown and its
 * callback clears the flag, then the page closes. The APK page's clean callback swaps in
 * ApkCleanFragment2.
 */
package com.zenretec.ui.slidemenu;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import com.app.core.SelectableItem;
import com.zenretec.R;
import com.zenretec.ui.ads.AdManager;
import com.zenretec.ui.base.activity.ImmersiveActivity;
import com.zenretec.ui.dumpclean.tencent.detain.DetainActivity;
import com.zenretec.ui.home.StatusBarUtils2;
import com.zenretec.ui.manager.ApkCleanFragment2;
import com.zenretec.ui.manager.ApkManageFragment;
import com.zenretec.ui.videoclean.view.VideoCleanFragment;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Description: 侧边栏分类页面，包含 APK 清理与视频清理
 */
public class ClassifyActivity extends ImmersiveActivity implements ApkManageFragment.OnCleanCallback,
        OnFragmentInteractionListener {
    /** Intent action，表示跳转到 APK 清理页面 */
    public static final String SHOW_APK_FILES = "show_apk_files";
    /** Intent action，表示跳转到视频清理页面 */
    public static final String SHOW_VIDEO_CLEAN = "show_video_clean";

    /**
     * Action from the launch intent. For an unknown action no fragment is added and cleanType
     * stays null, so no event name matches it.
     */
    private String action;
    private String cleanType;
    /**
     * Last selected state received for cleanType; an ad is shown on back only while it is true.
     */
    private boolean pendingCallback;

    private void setupFragment() {
        if (SHOW_APK_FILES.equals(action)) {
            // The transparent status bar and dark icons are applied only on KitKat and later.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                StatusBarUtils2.setTransparentStatusBar(this, true);
                StatusBarUtils2.setStatusBarLightMode(this, false);
            }
            ApkManageFragment apkFragment = ApkManageFragment.newInstance();
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.fragmentContainer, apkFragment)
                    .commit();
            // set clean type
            cleanType = "appClean";
        } else if (SHOW_VIDEO_CLEAN.equals(action)) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                StatusBarUtils2.setTransparentStatusBar(this, true);
                StatusBarUtils2.setStatusBarLightMode(this, false);
            }
            VideoCleanFragment videoCleanFragment = VideoCleanFragment.newInstance();
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.fragmentContainer, videoCleanFragment)
                    .commit();
            // set clean type
            cleanType = "videoClean";
        }
    }

    private void resetPendingCallback() {
        pendingCallback = false;
    }

    @Override
    public void onBackButtonPressed() {
        onBackPressed();
    }

    @Override
    public void onBackPressed() {
        // A true return from tryLaunch means the detain page took over, so this activity stays
        // open.
        if (SHOW_VIDEO_CLEAN.equals(action) && DetainActivity.tryLaunch(
                "video_clean",
                this)) {
            return;
        }
        if (pendingCallback) {
            // The ad is requested and super.onBackPressed runs right after, without waiting; only
            // the ad's callback clears the flag.
            AdManager.getInstance().show(cleanType, () -> resetPendingCallback());
        }
        super.onBackPressed();
    }

    @Override
    public void onCleanInteraction() {
        // commitAllowingStateLoss lets the swap go ahead even if the state has already been saved.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.fragmentContainer, ApkCleanFragment2.newInstance())
                .commitAllowingStateLoss();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            // Removing the saved fragment state keeps the fragment manager from restoring old
            // fragments beneath the new one that setupFragment adds.
            savedInstanceState.remove("android:support:fragments");
        }
        Intent intent = getIntent();
        if (intent == null) {
            finish();
            return;
        }
        action = intent.getAction();
        // Immersive mode and the translucent status bar are off for the two known actions and on
        // for any other action.
        immersiveEnabled =
                !SHOW_APK_FILES.equals(action) &&
                !SHOW_VIDEO_CLEAN.equals(action);
        statusBarTranslucent = immersiveEnabled;
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_classify);
        setupFragment();
        // Registered after the fragment is set up and unregistered in onDestroy.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(SelectableItem item) {
        // Events without a name cannot match cleanType and are ignored.
        if (item == null || TextUtils.isEmpty(item.name)) {
            return;
        }
        // 接收正确的开关事件
        if (item.name.equals(cleanType)) {
            pendingCallback = item.selected;
        }
    }
}
