/*
 * Shows a short prompt in the recycle-bin flow and closes it by itself. In onCreate it checks when
 * the prompt was last shown, styles the status bar, lays out the page, sends a show statistic and
 * stores a new show time. The first onResume then schedules an automatic close 3 s later through a
 * handler that holds the activity only weakly. A swipe up closes the prompt. Lifting a finger
 * without a swipe opens the home navigation screen and closes the prompt. The cancel button opens
 * the recycle-bin settings. The back key does nothing.
 */
package com.zenretec.ui.recyclebin;

import android.annotation.TargetApi;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import androidx.core.content.ContextCompat;

import com.efs.sdk.launch.LaunchManager;
import com.zenretec.R;
import com.zenretec.library.util.statistic.StatisticEvent;
import com.zenretec.library.util.statistic.StatisticSpec;
import com.zenretec.ui.base.activity.BaseActivity;
import com.zenretec.ui.home.HomeLaunchHelper;
import com.zenretec.ui.home.StatusBarUtils2;
import com.zenretec.ui.settings.AlbumRecycleBinSettingActivity;
import com.zenretec.util.CleanConfig;

import java.lang.ref.WeakReference;

public class AlbumDelNotification extends BaseActivity implements View.OnClickListener {

    /**
     * downY is set on each press and lastY on each move. The swipe check compares the two.
     */
    private float downY;
    private float lastY;

    private static final int MSG_FINISH = 1;
    private FinishHandler handler;
    /**
     * Set in onCreate and cleared by the first onResume, so the 3 s timer is armed once per
     * instance and not again on later resumes.
     */
    private boolean pendingAutoFinish = false;

    private void initViews() {
        findViewAndClick(R.id.tv_cancel, this);
        // Returning true takes every touch event, so the tap and swipe logic below handles the
        // whole gesture.
        findView(R.id.root_view).setOnTouchListener((v, event) -> {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                //记录按下的起始位置坐标
                downY = event.getY();
            } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
                //记录移动时最后的坐标
                lastY = event.getY();
                //判断上滑
                if (downY - lastY > 20 && lastY != 0) {
                    finish();
                }
            } else if (event.getAction() == MotionEvent.ACTION_UP && !isFinishing()) {
                // A lift that ends an upward swipe only dismisses; any other lift is a tap.
                Intent resultIntent = new Intent();
                resultIntent.putExtra("notification", 17);
                resultIntent.putExtra("navigation_key", 5);
                // The intent carries only the two integer extras set above and is handed to
                // HomeLaunchHelper, which opens the home screen from outside.
                HomeLaunchHelper.startNavigationExternal(this, resultIntent);

                //点击的统计
                StatisticSpec.sendNewEvent(new StatisticEvent.Builder()
                        .setActionId("click")
                        .setType("recyclepic")
                        .setPageName("out")
                        .build());
                finish();
            }
            return true;
        });
    }

    /**
     * On API 23 and up it lays the content out under a transparent status bar with dark status
     * icons. On API 19 to 22 it uses a translucent status bar plus a transparent view from
     * StatusBarUtils2. On every version it then calls setStatusBarColorCompat.
     */
    private void applyTransparentStatusBar() {
        int layoutFullScreenFlag = 0;
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            layoutFullScreenFlag = getLayoutFullscreenFlag() | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;//修改状态栏字体颜色
            this.getWindow().getDecorView().setSystemUiVisibility(layoutFullScreenFlag);
            this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            //新版本可以直接用此方法设置状态栏底色
            this.getWindow().setStatusBarColor(ContextCompat.getColor(this, R.color.transparent));
        } else if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            StatusBarUtils2.addStatusBarView(this, ContextCompat.getColor(this, R.color.transparent));
        }

        StatusBarUtils2.setStatusBarColorCompat(this);
    }

    @TargetApi(16)
    protected int getLayoutFullscreenFlag() {
        return View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_cancel) {
            startActivity(new Intent(this, AlbumRecycleBinSettingActivity.class));
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        LaunchManager.onTracePage(this,"page_onCreate", true);
        super.onCreate(savedInstanceState);
        // Example: if the stored show time is 4000 ms in the past, 4000 < 10000 and finish() is
        // requested.
        if (System.currentTimeMillis() - CleanConfig.getAlbumDelNotificationShowTime() < 10000) {
            finish();
        }
        applyTransparentStatusBar();
        setContentView(R.layout.activity_album_del_notification);
        // The handler posts to the thread that runs onCreate, so the delayed finish runs on the
        // main thread.
        handler = new FinishHandler(this);
        pendingAutoFinish = true;
        // A touch outside the window also closes the prompt. Together with the swipe, the tap, the
        // cancel button and the timer, these are the ways it can close.
        setFinishOnTouchOutside(true);
        initViews();
        StatisticSpec.sendNewEvent(new StatisticEvent.Builder()
                .setActionId("show")
                .setType("recyclepic")
                .setPageName("out")
                .build());
        // The stored time is what the 10 s check at the top of onCreate compares against on the
        // next launch.
        CleanConfig.setAlbumDelNotificationShowTime();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removing the pending close keeps a delayed message from arriving after the activity is
        // gone.
        if (handler != null) {
            handler.removeMessages(MSG_FINISH);
        }
    }

    /**
     * Left empty on purpose: the back key never closes this page.
     */
    @Override
    public void onBackPressed() {
        // 屏蔽返回键
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (pendingAutoFinish) {
            pendingAutoFinish = false;
            // 3000 ms after the first resume the handler receives MSG_FINISH and closes the page.
            handler.sendEmptyMessageDelayed(MSG_FINISH, 3000);
        }
        LaunchManager.onTracePage(this,"page_onResume", false);
    }

    @Override
    protected void onRestart() {
        LaunchManager.onTracePage(this,"page_onReStart", true);
        super.onRestart();
    }

    @Override
    protected void onStart() {
        LaunchManager.onTracePage(this,"page_onStart", true);
        super.onStart();
    }

    @Override
    protected void onStop() {
        LaunchManager.onTracePage(this,"page_onStop", true);
        super.onStop();
    }

    /**
     * Static, and holding only a WeakReference, so a queued message does not keep a destroyed
     * activity in memory.
     */
    private static class FinishHandler extends Handler {

        private WeakReference<AlbumDelNotification> activityRef;

        public FinishHandler(AlbumDelNotification activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg == null) {
                return;
            }
            // Null once the activity has been collected, in which case the message is dropped.
            BaseActivity activity = activityRef.get();
            if (activity == null) {
                return;
            }
            if (msg.what == MSG_FINISH) {
                activity.finish();
            }
        }
    }
}
