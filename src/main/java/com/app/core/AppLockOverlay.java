/*
 * Shows a full-screen overlay window over apps whose package is in a configured set when they
 * reach the foreground. onWorkStart loads the set, and onAppLaunch passes each foreground package
 * to handleTopPackage, which posts showView to the main thread unless an overlay is already up,
 * the set is empty, or the package is the last one unlocked. A long click records the package in
 * lastPackage and removes the overlay, while a click or the back key sends the user home, clears
 * lastPackage and removes it. lastPackage is also cleared when an unlisted package comes to the
 * front or a close-system-dialogs broadcast arrives, so the next visit is covered again.
 * getTopPackage reads the foreground package on its own, from running tasks or usage events.
 */
package com.app.core;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.ActivityManager;
import android.app.usage.UsageEvents;
import android.app.usage.UsageStatsManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.PixelFormat;
import android.os.Build;
import android.text.TextUtils;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Surface;
import android.view.View;
import android.view.WindowManager;

import com.zenretec.library.util.DeviceInfo;
import com.zenretec.library.util.EmptyUtils;
import com.zenretec.library.util.statistic.StatisticSpec;
import com.zenretec.os.applaunch.IAppLaunchCallback;
import com.zenretec.ui.dumpclean.EntryJumper;
import com.zenretec.ui.lock.LockExemptApps;
import com.zenretec.ui.lock.ui.CamouflageFloatingView;

import java.util.List;
import java.util.Set;

public class AppLockOverlay implements IAppLaunchCallback, View.OnKeyListener {
    private ActivityManager activityManager;
    private AnimatorSet animatorSet;
    private Context context;
    private CamouflageFloatingView floatingView;
    /**
     * Package unlocked by the last long click; while it stays in front, handleTopPackage leaves it
     * uncovered. Null (the initial value) or empty means no unlock.
     */
    private String lastPackage;
    private WindowManager.LayoutParams layoutParams;
    /**
     * Packages that trigger the overlay, taken from LockExemptApps.getExemptPackages in
     * onWorkStart.
     */
    private Set<String> lockedPackages;
    private CloseDialogReceiver receiver;
    private WindowManager windowManager;

    /**
     * On the close-system-dialogs broadcast, sent for example when home or recents is pressed,
     * drops the unlock and the overlay after 300 ms, on the main thread where showView adds the
     * view.
     */
    private class CloseDialogReceiver extends BroadcastReceiver {
        private void clearAndHide() {
            lastPackage = "";
            hideView();
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            ThreadUtils.executeOnMainDelayed(() -> clearAndHide(), 300L);
        }
    }

    public AppLockOverlay(Context context) {
        this.context = context;
        setupWindow();
    }

    private void showForPackage(final String finalTopPackage) {
        showView(finalTopPackage);
    }

    /**
     * Example: after an unlock of "a", lastPackage is "a". A top of "a" stays uncovered, a top of
     * "b" outside the set clears lastPackage, and a top of "c" inside the set posts the overlay
     * while lastPackage stays "a" until the next long click.
     */
    private void handleTopPackage(String topPackage) {
        if (this.floatingView != null) {
            return;
        }
        if (EmptyUtils.isCollectionEmpty(this.lockedPackages)) {
            return;
        }
        if (TextUtils.equals(topPackage, this.lastPackage) || !this.lockedPackages.contains(topPackage)) {
            // Another app came to the front: forget the package that was unlocked last
            String lastPackageTemp = this.lastPackage;
            if (!TextUtils.isEmpty(lastPackageTemp)) {
                String topPackageTemp = topPackage;
                if (!TextUtils.isEmpty(topPackageTemp) && !TextUtils.equals(lastPackageTemp, topPackageTemp)) {
                    this.lastPackage = "";
                    return;
                }
                return;
            }
            return;
        }
        // showView checks floatingView again on the main thread, so if two posts are queued before
        // the first runs, only one view is added.
        ThreadUtils.executeOnMain(() -> showForPackage(topPackage));
    }

    /**
     * Nulling floatingView is what lets handleTopPackage show the overlay again. The scale
     * animation is cancelled in case it is still running.
     */
    private void hideView() {
        if (this.floatingView != null && this.windowManager != null) {
            this.windowManager.removeView(this.floatingView);
            this.floatingView = null;
        }
        if (this.animatorSet != null) {
            this.animatorSet.cancel();
        }
    }

    private void resetAndHide() {
        this.lastPackage = "";
        hideView();
    }

    /**
     * Needs setupWindow to have filled windowManager and layoutParams; otherwise nothing is shown.
     */
    private void showView(final String pkg) {
        if (this.floatingView == null && this.windowManager != null && this.layoutParams != null && this.context != null) {
            this.floatingView = new CamouflageFloatingView(this.context);
            this.floatingView.setOnKeyListener(this);
            this.floatingView.setFocusableInTouchMode(true);
            this.floatingView.setEventCallback(new CamouflageFloatingView.EventCallback() {
                private void clearLastAndHide() {
                    AppLockOverlay.this.lastPackage = "";
                    AppLockOverlay.this.hideView();
                }

                private void hideOnly() {
                    AppLockOverlay.this.hideView();
                }

                @Override
                public void onClick() {
                    // The failed path: the user goes home, an "applock" full-screen ad is
                    // requested after 200 ms, and the unlock and the overlay are cleared after 300
                    // ms, so the same app is locked again.
                    EntryJumper.goHome(AppLockOverlay.this.context);
                    ThreadUtils.executeOnMainDelayed(() -> {
                        Task task = FullScreenAdManager.createAd("applock");
                        if (task != null) {
                            FullScreenAdManager.getInstance().showAd(task);
                        }
                    }, 200L);
                    ThreadUtils.executeOnMainDelayed(() -> clearLastAndHide(), 300L);
                    StatisticSpec.sendNewEvent("click", "applock", "out", "fail");
                }

                @Override
                public void onLongClick() {
                    // Unlocked: remember the package so it is not locked again right away
                    AppLockOverlay.this.lastPackage = pkg;
                    // dismiss runs first and the window is removed 100 ms later; lastPackage is
                    // kept so that handleTopPackage lets this package through.
                    AppLockOverlay.this.floatingView.dismiss(null);
                    ThreadUtils.executeOnMainDelayed(() -> hideOnly(), 100L);
                    StatisticSpec.sendNewEvent("click", "applock", "out", "success");
                }
            });
            // Both axes grow from 0 to 1 together over 200 ms, starting before the view is
            // attached; any earlier set is cancelled before it is replaced.
            ObjectAnimator anim1 = ObjectAnimator.ofFloat(this.floatingView, "scaleX", new float[]{0.0f, 1.0f});
            ObjectAnimator anim2 = ObjectAnimator.ofFloat(this.floatingView, "scaleY", new float[]{0.0f, 1.0f});
            if (this.animatorSet != null) {
                this.animatorSet.cancel();
            }
            this.animatorSet = new AnimatorSet();
            this.animatorSet.setDuration(200L);
            this.animatorSet.playTogether(anim1, anim2);
            this.animatorSet.start();
            Display display = this.windowManager.getDefaultDisplay();
            if (display != null) {
                // Rotations 90 and 270 use the real screen width and height. Every other rotation
                // uses the short side as width and the long side as height, as at setup.
                switch (display.getRotation()) {
                    case Surface.ROTATION_90:
                    case Surface.ROTATION_270:
                        this.layoutParams.width = DeviceInfo.getRealScreenWidth(this.context);
                        this.layoutParams.height = DeviceInfo.getRealScreenHeight(this.context);
                        break;
                    default:
                        this.layoutParams.width = DeviceInfo.getMinScreenSide(this.context);
                        this.layoutParams.height = DeviceInfo.getMaxScreenSide(this.context);
                        break;
                }
            }
            // layoutParams is shared by every showing, so the size picked above stays until the
            // next showing recomputes it.
            this.windowManager.addView(this.floatingView, this.layoutParams);
            StatisticSpec.sendNewEvent("show", "applock", "out");
        }
    }

    /**
     * A null context leaves windowManager and layoutParams null, which turns showView into a
     * no-op.
     */
    private void setupWindow() {
        if (this.context != null) {
            this.windowManager = (WindowManager) this.context.getSystemService("window");
            this.layoutParams = new WindowManager.LayoutParams();
            // API 26 and later require TYPE_APPLICATION_OVERLAY for app overlay windows; older
            // releases use TYPE_PHONE.
            if (Build.VERSION.SDK_INT >= 26) {
                this.layoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
            } else {
                this.layoutParams.type = WindowManager.LayoutParams.TYPE_PHONE;
            }
            this.layoutParams.format = PixelFormat.TRANSPARENT;
            this.layoutParams.gravity = Gravity.FILL;
            this.layoutParams.flags = WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS;
            this.layoutParams.width = DeviceInfo.getMinScreenSide(this.context);
            this.layoutParams.height = DeviceInfo.getMaxScreenSide(this.context);
            this.layoutParams.x = 0;
            this.layoutParams.y = 0;
            // Unregistering first keeps the same receiver from being registered twice.
            if (this.receiver != null) {
                this.context.unregisterReceiver(this.receiver);
            } else {
                this.receiver = new CloseDialogReceiver();
            }
            this.context.registerReceiver(this.receiver, new IntentFilter("android.intent.action.CLOSE_SYSTEM_DIALOGS"));
        }
    }

    public void release() {
        if (this.context != null && this.receiver != null) {
            this.context.unregisterReceiver(this.receiver);
        }
        hideView();
    }

    /**
     * Returns "" when the context is null or no package is found. API 21 and below read the top
     * task from getRunningTasks(1); later releases scan usage events.
     */
    public String getTopPackage() {
        if (this.context == null) {
            return "";
        }
        if (Build.VERSION.SDK_INT <= 21) {
            if (this.activityManager == null) {
                this.activityManager = (ActivityManager) this.context.getSystemService("activity");
            }
            List<ActivityManager.RunningTaskInfo> tasks = this.activityManager.getRunningTasks(1);
            if (tasks == null || tasks.isEmpty()) {
                return "";
            }
            return tasks.get(0).topActivity.getPackageName();
        }
        UsageStatsManager usageStatsManager = (UsageStatsManager) this.context.getSystemService("usagestats");
        long time = System.currentTimeMillis();
        UsageEvents.Event event = new UsageEvents.Event();
        // Last app moved to the foreground within the past 10 seconds
        UsageEvents queryEvents = usageStatsManager.queryEvents(time - 10000, time);
        String topPackageName = "";
        // Each type-1 event, the move-to-foreground event, overwrites the name, so the last one in
        // the returned sequence wins.
        while (queryEvents.hasNextEvent()) {
            queryEvents.getNextEvent(event);
            if (event.getEventType() == 1) {
                topPackageName = event.getPackageName();
            }
        }
        if (TextUtils.isEmpty(topPackageName)) {
            return "";
        }
        return topPackageName;
    }

    @Override
    public void onAppLaunch(String topPackage) {
        handleTopPackage(topPackage);
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        // The back key sends the user home and clears the unlock after 300 ms. Returning false
        // leaves the event unconsumed.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            EntryJumper.goHome(this.context);
            ThreadUtils.executeOnMainDelayed(() -> resetAndHide(), 300L);
        }
        return false;
    }

    @Override
    public void onWorkStart() {
        this.lockedPackages = LockExemptApps.getExemptPackages();
    }
}
