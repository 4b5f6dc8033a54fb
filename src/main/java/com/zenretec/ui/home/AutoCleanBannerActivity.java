/*
 * Shows a short-lived banner that drops in from the top with a formatted clean size and then
 * closes itself. The static launchBanner checks the banner setting and starts the activity.
 * initData then wraps the content in a sliding pane so a swipe closes it, and adds a layout
 * listener that starts the drop-in once the container has a height. It also fills in the size text
 * and hands the foreground scan result to the clean state. Once the animation starts,
 * FinishHandler finishes the activity after a delay, and onDestroy clears pending messages, the
 * listener and the animator.
 */
package com.zenretec.ui.home;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.slidingpanelayout.widget.SlidingPaneLayout;

import com.melrevik.libclean.BackgroundDoSomethingService;
import com.melrevik.libclean.core.ScanTaskManager;
import com.melrevik.libclean.core.base.IScanResult;
import com.melrevik.libclean.tencent.scan.ScanResult2;
import com.app.core.AutoCleanHelper.AutoCleanBannerSettings;
import com.app.core.CleanStateManager;
import com.app.core.JunkScanResult2;
import com.zenretec.R;
import com.zenretec.library.util.statistic.StatisticEvent;
import com.zenretec.library.util.statistic.StatisticSpec;
import com.zenretec.os.ActivityTracker;
import com.zenretec.ui.base.activity.BackgroundActivity;
import com.zenretec.ui.dumpclean.CleanPreferences;
import com.zenretec.ui.dumpclean.FileSizeUtil;
import com.zenretec.ui.widget.MySlidingPaneLayout;
import com.zenretec.util.BackgroundLauncher;
import com.zenretec.util.CleanConfig;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class AutoCleanBannerActivity extends BackgroundActivity {

    /**
     * Intent extra key for the launch source; initData reads it into from, and initView sends it
     * as column1 of the show event.
     */
    public static final String EXTRA_FROM = "extra_from";
    private ViewGroup layoutContainer;
    private ObjectAnimator animator;
    /**
     * Delayed-finish handler; initData creates it before registering the layout listener because
     * startBannerAnimation posts to it.
     */
    private FinishHandler handler;
    private TextView titleView;
    /**
     * Kept so onDestroy can remove the exact listener instance that registerLayoutListener added.
     */
    private ViewTreeObserver.OnGlobalLayoutListener layoutListener;
    private String from;

    /**
     * Reads the main foreground scan result and uses its total only when it is a JunkScanResult2,
     * so any other result type also falls through to the random size below. Needs titleView, so
     * initData calls it only after the views are found.
     */
    private void refreshSizeText() {
        IScanResult scanResult = ScanTaskManager.getScanResult(ScanTaskManager.TYPE_TASK_MAIN_FOREGROUND);
        long size = 0;
        if (scanResult instanceof JunkScanResult2) {
            size = ((JunkScanResult2) scanResult).getTotalSize();
        }
        if (size == 0) {//JunkScanResult总大小为0的话。展示一个随机数来展示
            size = randomCleanSize();
        }
        String text = FileSizeUtil.formatSize(size);
        titleView.setText(text);
    }

    /**
     * Moves the activity's content into a MySlidingPaneLayout so that sliding the panel fully open
     * finishes the activity. An empty full-size view sits at index 0 as the pane underneath, and
     * the original decor child becomes the sliding panel at index 1. This needs the content
     * already set, so decor child 0 exists.
     */
    private void setupSlidingPane() {
        MySlidingPaneLayout slidingPaneLayout = new MySlidingPaneLayout(this);
        try {
            // Zeroes the library's private mOverhangSize field by reflection; if the field is
            // missing or inaccessible, the exception is only printed and the pane keeps its
            // default overhang.
            Field field = SlidingPaneLayout.class.getDeclaredField("mOverhangSize");
            field.setAccessible(true);
            field.set(slidingPaneLayout, 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
        slidingPaneLayout.setPanelSlideListener(new SlidingPaneLayout.SimplePanelSlideListener() {
            @Override
            public void onPanelOpened(View panel) {
                AutoCleanBannerActivity.this.finish();
            }
        });
        // A transparent fade colour keeps the lower pane from being tinted while the panel slides.
        slidingPaneLayout.setSliderFadeColor(ContextCompat.getColor(this, R.color.transparent_100));
        View slidingView = new View(this);
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        slidingView.setLayoutParams(params);
        slidingPaneLayout.addView(slidingView, 0);

        ViewGroup decorView = (ViewGroup) getWindow().getDecorView();
        ViewGroup mChildView = (ViewGroup) decorView.getChildAt(0);
        mChildView.setBackgroundColor(ContextCompat.getColor(this, android.R.color.transparent));
        // The content must leave the decor view before it is added to the pane, because a view can
        // have only one parent and addView would otherwise throw.
        decorView.removeView(mChildView);
        decorView.addView(slidingPaneLayout);

        slidingPaneLayout.addView(mChildView, 1);
    }

    /**
     * The listener fires on every layout pass, not once; startBannerAnimation's animator check
     * makes only the first pass with a non-zero height do anything. If the container is null or
     * the observer is dead, nothing is registered and the banner never animates or auto-closes.
     */
    private void registerLayoutListener() {
        if (layoutContainer == null) {
            return;
        }
        ViewTreeObserver observer = layoutContainer.getViewTreeObserver();
        if (observer != null && observer.isAlive()) {
            layoutListener = () -> startBannerAnimation();
            observer.addOnGlobalLayoutListener(layoutListener);
        }
    }

    /**
     * Runs from getLayoutId, before the layout is applied. API 23 and up get dark status icons
     * over a transparent bar with content laid out beneath it; API 19 to 22 use the translucent
     * flag plus a status-bar view. setStatusBarColorCompat runs in every case.
     */
    private void setupStatusBar() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {//android 6.0
            Window window = getWindow();
            window.getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(ContextCompat.getColor(this, R.color.transparent));
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {//android 4.4
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            StatusBarUtils2.addStatusBarView(this, ContextCompat.getColor(this, R.color.transparent));
        }
        StatusBarUtils2.setStatusBarColorCompat(this);
    }

    /**
     * Acts only when the foreground result is a JunkScanResult2 with groups and a non-zero total.
     * It pushes a ScanResult2 into CleanStateManager, adds the size to the stored clean total,
     * records the finish time, refreshes the scanners and starts the service action. With a zero
     * total none of this happens, even though refreshSizeText then shows a random size.
     */
    private void submitScanResult() {
        IScanResult scanResult = ScanTaskManager.getScanResult(ScanTaskManager.TYPE_TASK_MAIN_FOREGROUND);
        List junkGroups = null;
        long size = 0L;
        if (scanResult instanceof JunkScanResult2) {
            junkGroups = ((JunkScanResult2) scanResult).copyGroups();
            size = ((JunkScanResult2) scanResult).getTotalSize();
        }
        if (junkGroups != null && size != 0) {
            // The groups are wrapped in a new ArrayList, so ScanResult2 receives its own list
            // instance.
            CleanStateManager.getInstanceForContext(ActivityTracker.getContext()).setCleanData(new ScanResult2(new ArrayList<>(junkGroups), size));
            CleanPreferences.addCleanSize(this, size);
            //--- 记录时间点
            CleanConfig.recordCleanFinishTime();
            final JunkScanResult2 jsResult = (JunkScanResult2) scanResult;
            jsResult.refreshScanners();
            BackgroundDoSomethingService.startFooAction(ActivityTracker.getContext(), "", "");
        }
    }

    /**
     * Slides the container from minus its height to 0, so a 240 px banner starts at translationY
     * -240, fully above its slot. A height of 0 on an early layout pass just waits for the next
     * one, and once animator is set, later passes are ignored.
     */
    private void startBannerAnimation() {
        int layoutHeight = layoutContainer.getHeight();
        if (layoutHeight > 0 && animator == null) {
            animator = ObjectAnimator.ofFloat(layoutContainer, "translationY", -layoutHeight, 0);
            animator.setDuration(300);
            animator.setInterpolator(new AccelerateDecelerateInterpolator());
            animator.start();
            // The banner closes 1000 ms after the 300 ms drop-in starts.
            handler.sendEmptyMessageDelayed(FinishHandler.MSG_FINISH, 1000);
        }
    }

    /**
     * Returns without launching if the context is null or the banner setting says no. Otherwise it
     * fires both BackgroundLauncher paths with the same target, then sends the show event without
     * checking whether either launch worked.
     */
    public static void launchBanner(Context context, String from) {
        if (context == null) {
            return;
        }
        if (!AutoCleanBannerSettings.shouldShowBanner()) {
            return;
        }
        Intent intent = new Intent(context, AutoCleanBannerActivity.class);
        // NEW_TASK is required because the context may not be an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra(EXTRA_FROM, from);
        BackgroundLauncher.startActivity(context, intent);
        BackgroundLauncher.launchActivityByShell(context, AutoCleanBannerActivity.class);


        StatisticSpec.sendNewEvent(
                new StatisticEvent.Builder()
                        .setActionId("show")
                        .setType("autoClean")
                        .setPageName("Banner")
                        .setPosition("condition")
                        .build()
        );
    }

    /**
     * Example: with the smallest draws (0, 0) the size is (10*1024 + 30)*1024 = 10,516,480 bytes.
     * With the largest (19, 99) the MB part is 219 and the KB part is 7059, giving (224,256 +
     * 7059)*1024 = 236,866,560 bytes, which is well inside int range.
     */
    private int randomCleanSize() {
        Random random = new Random();
        //随机大小，约 10MB 到 226MB
        int result = random.nextInt(20) * 11 + 10;
        int kilobytes = random.nextInt(100) * 71 + 30;
        result = result * 1024 + kilobytes;
        return result * 1024;
    }

    /**
     * Applies the status bar setup as a side effect, before the base class inflates this layout.
     */
    @Override
    protected int getLayoutId() {
        setupStatusBar();
        return R.layout.activity_auto_clean_notication;
    }

    /**
     * Records this display with AutoCleanBannerSettings and sends the show event, carrying
     * whatever from holds at this point as column1.
     */
    @Override
    protected void initView() {
        AutoCleanBannerSettings.recordDisplay();
        StatisticSpec.sendNewEvent(
                new StatisticEvent.Builder()
                        .setActionId("show")
                        .setType("autoClean")
                        .setPageName("Banner")
                        .setColumn1(from)
                        .build()
        );
    }

    /**
     * The order matters. The handler comes first for the animation, the views are found before
     * setupSlidingPane moves the content, and the listener and size text need those views. The
     * scan result is submitted after the text is set.
     */
    @Override
    protected void initData(Bundle savedInstanceState) {
        handler = new FinishHandler(this);
        layoutContainer = (ViewGroup) findView(R.id.ll_layout_auto_clean);
        titleView = (TextView) findView(R.id.tv_title);
        setupSlidingPane();
        registerLayoutListener();
        refreshSizeText();
        submitScanResult();

        final Intent intent = getIntent();
        if (intent != null) {
            from = intent.getStringExtra(EXTRA_FROM);
        }
    }

    /**
     * Removing every pending message stops a queued finish from firing after destroy. The listener
     * is removed from the container's current observer, and the animator is cancelled.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        if (layoutContainer != null && layoutListener != null) {
            ViewTreeObserver observer = layoutContainer.getViewTreeObserver();
            if (observer != null) {
                observer.removeOnGlobalLayoutListener(layoutListener);
            }
        }
        if (animator != null) {
            animator.cancel();
        }
    }

    /**
     * Holds the activity only weakly, so a queued finish message does not keep a destroyed
     * activity alive. Only MSG_FINISH finishes it, and any other message is ignored. The
     * no-argument Handler constructor binds it to the looper of the thread that creates it in
     * initData.
     */
    private static class FinishHandler extends Handler {
        private static final int MSG_FINISH = 101;
        private WeakReference<Activity> activityRef;

        public FinishHandler(Activity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            if (activityRef == null) {
                return;
            }
            final Activity activity = activityRef.get();
            if (activity == null) {
                return;
            }
            if (msg.what == MSG_FINISH) {
                activity.finish();
            }
        }
    }
}
