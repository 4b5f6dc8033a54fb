/*
 * Listens for foreground app changes as an IAppLaunchCallback. When a game from the stored speedup
 * list comes to the front and its six-hour interval has passed, it adds a small overlay view near
 * the top of the screen. onWorkStart must run first to load the package set; until then no window
 * is shown. Tapping the view switches speedup off and removes it, and onFinish also removes it.
 */
package com.zenretec.ui.game;

import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Build;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.WindowManager;

import com.app.core.ThreadUtils;
import com.zenretec.R;
import com.zenretec.library.util.EmptyUtils;
import com.zenretec.library.util.ScreenUtils;
import com.zenretec.library.util.ToastUtil;
import com.zenretec.os.CoreService;
import com.zenretec.os.applaunch.IAppLaunchCallback;
import com.zenretec.targetsdk.ServiceStarter;
import com.zenretec.util.CleanConfig;

import java.util.Set;

public class SpeedupFloatingWindow implements IAppLaunchCallback {

    private WindowManager windowManager;
    private WindowManager.LayoutParams layoutParams;
    private Context context;
    private SpeedupFloatingView floatingView;
    private String currentPackage;
    /**
     * This is a snapshot taken in onWorkStart; later changes to the stored list are not seen until
     * it runs again.
     */
    private Set<String> speedupPackages;

    public SpeedupFloatingWindow(Context context) {
        this.context = context;
        initLayoutParams();
    }


    private void initLayoutParams() {
        if (context == null)
            return;
        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        layoutParams = new WindowManager.LayoutParams();
        // API 26 and later need TYPE_APPLICATION_OVERLAY for overlay windows; older versions use
        // TYPE_PHONE.
        if (Build.VERSION.SDK_INT >= 26) {
            layoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        } else {
            layoutParams.type = WindowManager.LayoutParams.TYPE_PHONE;
        }
        layoutParams.format = PixelFormat.TRANSPARENT;
        layoutParams.gravity = Gravity.FILL;
        // FLAG_NOT_TOUCH_MODAL lets touches outside the 200×50dp view reach the app underneath.
        layoutParams.flags = WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
        layoutParams.height = ScreenUtils.dp2px(50.0F);
        layoutParams.width = ScreenUtils.dp2px(200.0F);
        layoutParams.x = 0;
        layoutParams.y = ScreenUtils.dp2px(10.0F);
        // This replaces the FILL set above, so the window sits at the top, 10dp down.
        layoutParams.gravity = Gravity.TOP;
    }

    /**
     * 添加到【屏幕】上
     */
    private void addFloatingView() {
        // The floatingView check allows only one overlay at a time, and the constructor must have
        // received a non-null context.
        if (windowManager == null || layoutParams == null || context == null || floatingView != null)
            return;
        floatingView = new SpeedupFloatingView(context);
        floatingView.setEventCallback(new SpeedupFloatingView.EventCallback() {
            @Override
            public void onClick() {
                //直接关闭了
                removeFloatingView();
                GameSpeedupManager.setSpeedupOn(false);
                ToastUtil.show(R.string.game_accelerate_close_tip);
                // When CleanConfig reports this support, the core service is started with the
                // app-lock monitor action once speedup is off.
                if (CleanConfig.isNotifySupportNoClear()) {
                    Intent intent = new Intent(context, CoreService.class);
                    intent.setAction("ACTION_START_APP_LOCK_MONITOR");
                    ServiceStarter.startService(context, intent);
                }
            }

            @Override
            public void onFinish() {
                removeFloatingView();
            }
        });

        windowManager.addView(floatingView, layoutParams);
        // The count goes up each time the view is actually added.
        GameSpeedupManager.incrementSpeedupCount();
    }

    /**
     * 从【窗口管理器】中移除 view
     */
    private void removeFloatingView() {
        // Clearing the field lets the next trigger add a fresh view.
        if (floatingView != null && windowManager != null) {
            windowManager.removeView(floatingView);
            floatingView = null;
        }
    }

    private void showFloatingView() {
        addFloatingView();
    }


    @Override
    public void onAppLaunch(String packageName) {
        handleTopPackage(packageName);
    }

    @Override
    public void onWorkStart() {
        // The set may be null; handleTopPackage treats null and empty alike.
        speedupPackages = GameSpeedupManager.getSpeedupPackages();
    }


    /**
     * 【前台】包名变化了，要检测是否是游戏包， 判断是否该加速了，显示一个悬浮窗
     */
    private void handleTopPackage(String topPackage) {
        // While a window is showing, launches are ignored and currentPackage is not updated.
        if (floatingView != null)
            return;
        // A launch triggers only if the package differs from currentPackage, is in the set and is
        // due. Otherwise, a move to any other non-empty package clears currentPackage, so game A,
        // then the launcher, then A again can trigger once more if six hours have passed.
        if (EmptyUtils.isCollectionEmpty(speedupPackages)) {
            return;
        }
        //topPackage 用户当前操作的包名
        //currentPackage 上次触发加速的包名
        if (!TextUtils.equals(topPackage, currentPackage) && speedupPackages.contains(topPackage) && GameSpeedupManager.isSpeedupDue(topPackage)) {
            // 不同于记录的包名、在加速列表里且到了加速时间
            currentPackage = topPackage;
            // The time is recorded before the window is posted to the main thread, so a repeat
            // launch in between is no longer due.
            GameSpeedupManager.recordSpeedupTime(topPackage);
            ThreadUtils.executeOnMain(() -> showFloatingView());
        } else {
            /**
             * 当前包名不为空
             * 顶层包名不为空
             */
            if (!TextUtils.isEmpty(currentPackage) && !TextUtils.isEmpty(topPackage) && !TextUtils.equals(currentPackage, topPackage)) {
            // 前台包名与记录的包名不同，清空记录的包名
                currentPackage = "";
            }
        }
    }
}
