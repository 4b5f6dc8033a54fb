/*
 * Shows a full-screen dialog-style activity after an app is uninstalled, then deletes leftover
 * files and plays a cleanup animation that ends in a native ad. launch checks isMutexAvailable,
 * packs the removed app's icon bytes, name and file paths into the intent, and starts the
 * activity. initData reads those extras and builds the views. Once the icon has a nonzero width,
 * onGlobalLayout starts the particle effect. Its start hides the icon, plays the Lottie view and
 * fades the message out; Lottie progress then shows the finished message and clean buttons, and
 * Lottie's end loads the ad. The first onResume deletes the paths on a background AsyncTask.
 */
package com.zenretec.ui.dumpclean;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.efs.sdk.launch.LaunchManager;
import com.facebook.drawee.view.SimpleDraweeView;
import com.app.core.ParticleEffect;
import com.app.core.ParticleBitmapSplitter;
import com.zenretec.R;
import com.zenretec.library.datacenter.AppDataCenter;
import com.zenretec.library.datacenter.model.InstalledApp;
import com.zenretec.library.util.ActivityStackUtil;
import com.zenretec.library.util.DeviceInfo;
import com.zenretec.library.util.EmptyUtils;
import com.zenretec.library.util.ScreenUtils;
import com.zenretec.library.util.statistic.StatisticEvent;
import com.zenretec.library.util.statistic.StatisticSpec;
import com.zenretec.os.ActivityTracker;
import com.zenretec.ui.ads.AdvertisementBase;
import com.zenretec.ui.ads.NativeAdLoader;
import com.zenretec.ui.base.activity.BackgroundActivity;
import com.zenretec.os.daemon.wallpaper.WallpaperHelper;
import com.zenretec.ui.share.BitmapUtils;
import com.zenretec.ui.home.HomeLaunchHelper;
import com.zenretec.ui.home.HomeTabActivity;
import com.zenretec.ui.settings.SettingChildActivity;
import com.zenretec.util.ActivityUtils;
import com.zenretec.util.BackgroundLauncher;
import com.zenretec.util.CleanConfig;
import com.zenretec.util.OverlayWindowManager;
import com.zenretec.util.StorageUtils;

import java.io.File;
import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * 展示卸载残留清理广告
 */
public class ClearUnInstallDialog extends BackgroundActivity implements 
        View.OnClickListener, ViewTreeObserver.OnGlobalLayoutListener {

    private SimpleDraweeView iconView;
    private FrameLayout adContainer;
    private LottieAnimationView lottieView;
    private TextView messageView;
    private View cleanLayout;
    /**
     * Set on the first onGlobalLayout with a measured icon, so the animations start only once even
     * though the layout listener keeps firing until onDestroy removes it.
     */
    private boolean animStarted;
    private ParticleEffect animHelper;
    /**
     * A non-null value means the fade-out has already been created, and fadeOutMessage then
     * returns without doing anything.
     */
    private AnimatorSet hideAnimator;
    /**
     * A non-null value means the finished message has already been shown; this is what makes the
     * repeated calls from onLottieProgress run the animation only once.
     */
    private AnimatorSet showAnimator;
    /**
     * A non-null value blocks a second deletion run; onDestroy only clears the reference and does
     * not cancel a task that is still running.
     */
    private DeleteFilesTask cleanTask;
    /** 首次 onResume 时执行清理*/
    private boolean cleanStarted;
    /**
     * Null when the intent had no "path" extra, in which case startCleanTask does nothing.
     */
    private ArrayList<String> apkPaths;

    /**
     * 启动互斥
     */
    public static boolean isMutexAvailable() {
        // The first check fails only when the last tracked activity is HomeTabActivity and the
        // system reports one of the package installer's uninstall screens on top.
        List<Activity> activities = ActivityTracker.getInstance().getActivities();
        Activity activity = null;
        if (!EmptyUtils.isCollectionEmpty(activities)) {
            activity = activities.get(activities.size() - 1);
            if (activity instanceof HomeTabActivity) {
                String topActivityName = ActivityStackUtil.getTopActivityName(ActivityTracker.getContext());
                if ("com.android.packageinstaller.UninstallAppProgress".equals(topActivityName)) {
                    return false;
                }
                if ("com.android.packageinstaller.UninstallerActivity".equals(topActivityName)) {
                    return false;
                }
            }
        }
        // 本地开启开关 直接可以展示 本地不开启才使用和云控结合
        if (CleanConfig.hasLocalUninstallCleanSwitch()) {
            if (!CleanConfig.isLocalUninstallCleanSwitch()) {
                return false;
            }
        } else {
            if (!CleanConfig.isClearUninstallShowWindowCloudSwitch()) {
                return false;
            }
            if (!CleanConfig.isLocalUninstallCleanSwitch()) {
                return false;
            }
        }

        // 横屏时不展示
        if (ScreenUtils.isLandscape(ActivityTracker.getContext())) {
            return false;
        }
        //1小时内不弹
        long lastShowTime = CleanConfig.getClearUninstallShowLastTime();
        // Math.abs also blocks a last-show time up to an hour in the future, for example after the
        // clock moves back. Last shown 59 minutes ago gives false; 61 minutes ago gives true.
        // initView records this time.
        if (Math.abs(System.currentTimeMillis() - lastShowTime) < TimeUnit.HOURS.toMillis(1)) {
            return false;
        }
        return true;
    }

    /**
     * 初始化界面
     */
    private void initViews(String appname, byte[] iconByte) {
        messageView = findViewById(R.id.uninstall_msg);
        findViewAndClick(R.id.tv_ignore, this);
        findViewAndClick(R.id.tv_cancel, this);
        findViewAndClick(R.id.tv_clean, this);

        cleanLayout = findView(R.id.tv_clean_layout);
        iconView = (SimpleDraweeView) findView(R.id.img_icon);
        lottieView = (LottieAnimationView) findView(R.id.lottie_anim_view);
        adContainer = (FrameLayout) findView(R.id.layout_ad);
        View rootView = findView(R.id.root_view);
        View contentView = findView(R.id.content_view);

        animHelper = new ParticleEffect(this, new ParticleBitmapSplitter());
        String desc = getString(R.string.uninstall_dialog_desc);
        messageView.setText(desc);

        // Null, empty or undecodable bytes leave the image set by the layout.
        if (iconByte != null && iconByte.length > 0) {
            Bitmap bitmap = BitmapFactory.decodeByteArray(iconByte, 0, iconByte.length);
            if (bitmap != null) {
                iconView.setImageBitmap(bitmap);
            }
        }

        // A tap on the root's own area closes the dialog; the three buttons have their own
        // handlers through onClick.
        rootView.setOnClickListener(this::onRootClick);

        // The root is stretched to the full screen size, and the content is given 86% of the
        // screen width. For example, on a 1080 px wide screen the content width is 1080 × 0.86 =
        // 928.8, which the int cast truncates to 928.
        ViewGroup.LayoutParams rootLayoutParams = rootView.getLayoutParams();
        if (rootLayoutParams != null) {
            rootLayoutParams.height = DeviceInfo.getScreenHeight();
            rootLayoutParams.width = DeviceInfo.getScreenWidth();
            rootView.setLayoutParams(rootLayoutParams);
        }

        ViewGroup.LayoutParams contentLayoutParams = contentView.getLayoutParams();
        if (contentLayoutParams != null) {
            contentLayoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            contentLayoutParams.width = (int) (DeviceInfo.getScreenWidth() * 0.86f);
            contentView.setLayoutParams(contentLayoutParams);
        }
        // If the observer is not alive, the animations never start, so the clean buttons are shown
        // at once to keep them reachable.
        ViewTreeObserver viewTreeObserver = iconView.getViewTreeObserver();
        if (viewTreeObserver.isAlive()) {
            viewTreeObserver.addOnGlobalLayoutListener(this);
        } else {
            cleanLayout.setVisibility(View.VISIBLE);
        }
    }

    private void fadeOutMessage() {
        if (hideAnimator != null) {
            return;
        }

        if (messageView == null) {
            return;
        }

        hideAnimator = new AnimatorSet();
        // Fades the message from alpha 1 to 0 while sliding it down by 30dp, both over 300 ms.
        float transDistance = getResources().getDimension(R.dimen.default_30dp);
        ObjectAnimator hideMessage = ObjectAnimator.ofFloat(messageView, "alpha", 1f, 0f);
        ObjectAnimator translationY = ObjectAnimator
                .ofFloat(messageView, "translationY", 0f, transDistance);
        hideAnimator.setDuration(300);
        hideAnimator.playTogether(hideMessage, translationY);
        hideAnimator.start();
    }

    private void showCleanOverMessage() {
        if (showAnimator != null) {
            return;
        }

        if (messageView == null) {
            return;
        }

        messageView.setText(getString(R.string.pic_clean_over));
        showAnimator = new AnimatorSet();
        ObjectAnimator showMessage = ObjectAnimator.ofFloat(messageView, "alpha", 0f, 1f);
        ObjectAnimator translationY = ObjectAnimator
                .ofFloat(messageView, "translationY", messageView.getTranslationY(), 0f);
        showAnimator.setDuration(300);
        showAnimator.playTogether(showMessage, translationY);
        showAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (isFinishing() || isDestroyed() || cleanLayout == null) {
                    return;
                }

                // The clean buttons appear only after the finished message is fully shown, unless
                // the activity is already closing.
                if (cleanLayout.getVisibility() != View.VISIBLE) {
                    cleanLayout.setVisibility(View.VISIBLE);
                }
            }
        });
        showAnimator.start();
    }

    private boolean isHomeTabAbsent() {
        List<Activity> activities = ActivityTracker.getInstance().getActivities();
        if (EmptyUtils.isCollectionEmpty(activities)) {
            return true;
        }

        for (Activity activity : activities) {
            if (activity instanceof HomeTabActivity) {
                return false;
            }
        }

        return true;
    }

    private void onRootClick(View v) {
        finish();
    }

    /**
     * Runs on every Lottie frame. Below 10% progress it does nothing; from 10% on it calls
     * showCleanOverMessage, which its own guard limits to one run.
     */
    private void onLottieProgress(ValueAnimator animation) {
        if (animation == null || isDestroyed() || isFinishing()) {
            return;
        }

        if (animation.getAnimatedFraction() < 0.1f) {
            return;
        }

        showCleanOverMessage();
    }

    public static void launch(Context context, String apkName, String packageName, ArrayList<String> apkPath) {
        // Returns without showing anything if the context is null, the package name is empty, or
        // isMutexAvailable fails. The statistic is sent only after all three checks pass.
        if (context == null) {
            return;
        }
        if (TextUtils.isEmpty(packageName)) {
            return;
        }
        if (!isMutexAvailable()) {
            return;
        }
        StatisticSpec.sendNewEvent("show", "uninstall", "out", "condition");
        Intent intent = new Intent(context, ClearUnInstallDialog.class);
        // 获取图标
        InstalledApp installedApp = AppDataCenter.getInstance().getInstalledApp(packageName);
        if (installedApp != null) {
            SoftReference<Drawable> iconDrawable = installedApp.iconDrawable;
            // The icon is held through a SoftReference and may already have been cleared; in that
            // case no "iconApp" extra is sent and the layout's default image stays.
            if (iconDrawable != null && iconDrawable.get() != null) {
                byte[] iconBytes = BitmapUtils.bitmapToBytes(WallpaperHelper.drawableToBitmap(iconDrawable.get()));
                if (iconBytes != null && iconBytes.length > 0) {
                    intent.putExtra("iconApp", iconBytes);
                }
            }
        }
        if (!TextUtils.isEmpty(apkName)) {
            intent.putExtra("appname", apkName);
        }
        if (!EmptyUtils.isCollectionEmpty(apkPath)) {
            intent.putStringArrayListExtra("path", apkPath);
        }
        // NEW_TASK is needed because the context passed in may not be an activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // The same intent goes both to the overlay window manager and to the background launcher.
        OverlayWindowManager.getInstance().show(context, intent);
        BackgroundLauncher.startActivity(context, intent);
    }

    /**
     * 加载广告
     */
    private void loadAd() {
        if (isFinishing() || isDestroyed()) {
            return;
        }

        // When an ad is shown, the container gets 6dp padding and is made visible, and its show
        // event is reported if the ad object is non-null. onFallback leaves the container as the
        // layout set it.
        NativeAdLoader.AdVisibilityListener adListener = new NativeAdLoader.AdVisibilityListener() {
            @Override
            public void onShow(FrameLayout viewContain, AdvertisementBase ads) {
                if (viewContain == null || isDestroyed() || isFinishing()) {
                    return;
                }
                int padding = (int) getResources().getDimension(R.dimen.default_6dp);
                viewContain.setPadding(padding, padding, padding, padding);
                viewContain.setVisibility(View.VISIBLE);
                if (ads != null) {
                    NativeAdLoader.reportShowEvent(ads.getShowEvent());
                }
            }

            @Override
            public void onFallback() {

            }
        };
        NativeAdLoader.loadNativeExpressDefault(adContainer, this, "uninstall", adListener);
    }

    /**
     * 开始动画
     */
    private void startAnimations() {
        // Lottie progress drives the finished message, and the end of the Lottie animation
        // triggers the ad load, so the ad comes only after the full cleanup animation.
        if (lottieView != null) {
            lottieView.addAnimatorUpdateListener(this::onLottieProgress);
            lottieView.addAnimatorListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    loadAd();
                }

                @Override
                public void onAnimationStart(Animator animation) {
                    if (isDestroyed() || isFinishing()) {
                        return;
                    }
                }
            });
        }

        if (iconView != null) {
            // The particle effect's start callback drives the rest of the sequence: the icon is
            // hidden, the Lottie view is shown and played, and the message fades out.
            animHelper.setCallback(new ParticleEffect.Callback() {
                @Override
                protected void onParticleStart() {
                    if (isDestroyed() || isFinishing()) {
                        return;
                    }

                    if (iconView != null) {
                        iconView.setVisibility(View.INVISIBLE);
                    }

                    if (lottieView != null) {
                        lottieView.setVisibility(View.VISIBLE);
                        lottieView.playAnimation();
                    }

                    fadeOutMessage();
                }
            });
            animHelper.play(iconView, false, 300);
        }
    }

    private void startCleanTask() {
        if (cleanTask != null) {
            return;
        }
        if (EmptyUtils.isCollectionEmpty(apkPaths)) {
            return;
        }
        cleanTask = new DeleteFilesTask();
        // The list is copied into an array because the AsyncTask takes its paths as varargs.
        cleanTask.execute(apkPaths.toArray(new String[apkPaths.size()]));
    }

    @Override
    protected void initView() {
        StatisticSpec.sendNewEvent(new StatisticEvent.Builder().setActionId("show").setType("uninstall").setPageName("out").build());
        // This time is what the one-hour check in isMutexAvailable compares against.
        CleanConfig.recordClearUninstallShowLastTime();
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // Missing extras leave the icon bytes and apkPaths null and the name empty or null, and
        // initViews handles each of these cases.
        Intent intent = getIntent();
        byte[] bytes = null;
        String appname = "";
        if (intent != null) {
            bytes = intent.getByteArrayExtra("iconApp");
            appname = intent.getStringExtra("appname");
            apkPaths = intent.getStringArrayListExtra("path");
        }
        initViews(appname, bytes);
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if (viewId == R.id.tv_cancel) {
            finish();
        } else if (viewId == R.id.tv_clean) {
            //点击立即清理
            Intent intent = new Intent();
            intent.putExtra("tab_position", 0);
            HomeLaunchHelper.startNavigationExternal(this,intent);
            finish();
            StatisticSpec.sendNewEvent("click", "uninstall", "out", "app");
        } else if (viewId == R.id.tv_ignore) {
            //点击暂不，打开设置页面至开关页面
            SettingChildActivity.start(this, SettingChildActivity.ACTION_UNINSTALL_CLEAN);
            finish();
            StatisticSpec.sendNewEvent("click", "residualDialog", "out", "unShow");
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (iconView != null) {
            // Removes the listener added in initViews, so no layout callback reaches a destroyed
            // activity.
            iconView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        }

        if (hideAnimator != null) {
            hideAnimator.cancel();
        }
        if (showAnimator != null) {
            showAnimator.cancel();
        }
        if (lottieView != null) {
            lottieView.cancelAnimation();
        }
        if (animHelper != null) {
            animHelper.release();
        }
        cleanTask = null;
    }

    @Override
    public void onGlobalLayout() {
        if (ActivityUtils.isFragmentActivityDestroyed(this)) {
            return;
        }

        // A width of 0 means the icon has not been measured yet, so the animations wait for a
        // later layout pass.
        if (iconView != null && iconView.getWidth() > 0 && !animStarted) {
            animStarted = true;
            startAnimations();
        }
    }

    /**
     * Being static, the task holds no reference to the activity. Each non-empty path is passed to
     * StorageUtils.deleteFile, and empty entries are skipped.
     */
    private static class DeleteFilesTask extends AsyncTask<String, Void, Void> {
        @Override
        protected Void doInBackground(String... params) {
            if (EmptyUtils.isArrayEmpty(params)) {
                return null;
            }
            for (String path : params) {
                if (!TextUtils.isEmpty(path)) {
                    StorageUtils.deleteFile(new File(path));
                }
            }

            return null;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Deletion runs only on the first resume; later resumes only record the trace.
        if (!cleanStarted) {
            cleanStarted = true;
            startCleanTask();
        }
        LaunchManager.onTracePage(this,"page_onResume",false);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.clear_uninstall_dialog;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Each lifecycle trace is recorded before calling super.
        LaunchManager.onTracePage(this,"page_onCreate",true);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onRestart() {
        LaunchManager.onTracePage(this,"page_onReStart",true);
        super.onRestart();
    }

    @Override
    protected void onStart() {
        LaunchManager.onTracePage(this,"page_onStart",true);
        super.onStart();
    }

    @Override
    protected void onStop() {
        LaunchManager.onTracePage(this,"page_onStop",true);
        super.onStop();
    }
}
