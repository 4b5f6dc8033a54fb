/*
 * Shows a short-lived popup about the Wi-Fi network just joined, launched from outside the app
 * through the static start method. start packs the safety flag, display text, device count and
 * first-connection flag into an Intent. initData reads them back, builds the views and sets
 * firstResume, so the first onResume posts a message that closes the page after three seconds.
 * Touches on the root view close the page on an upward swipe or, on release, open the app's home
 * navigation; the cancel view opens Wi-Fi settings. The lifecycle overrides report each page event
 * to LaunchManager.
 */
package com.zenretec.ui.wifi.safe;

import android.annotation.TargetApi;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.efs.sdk.launch.LaunchManager;
import com.zenretec.R;
import com.zenretec.library.util.statistic.StatisticEvent;
import com.zenretec.library.util.statistic.StatisticSpec;
import com.zenretec.os.ActivityTracker;
import com.zenretec.ui.base.activity.BackgroundActivity;
import com.zenretec.ui.home.HomeLaunchHelper;
import com.zenretec.ui.home.StatusBarUtils2;
import com.zenretec.ui.settings.WifiSettingActivity;
import com.zenretec.util.BackgroundLauncher;
import com.zenretec.util.CleanConfig;
import com.zenretec.util.OverlayWindowManager;

import java.lang.ref.WeakReference;

public class WifiMonitorActivity extends BackgroundActivity implements View.OnClickListener {
    private static final int MSG_FINISH = 1;
    private static final String EXTRA_IS_SAFE = "key_wifi_is_safe";
    private static final String EXTRA_WIFI_NAME = "key_wifi_name";
    private static final String EXTRA_DEVICE_COUNT = "key_wifi_device_count";
    private static final String EXTRA_IS_NEW = "key_wifi_is_new";
    /**
     * These are the defaults when there is no launching Intent. When the Intent exists but lacks
     * an extra, the same defaults apply, except wifiName, which becomes null.
     */
    private boolean isSafe  = true;
    private String wifiName = "";
    private MonitorHandler handler;
    private View statusBarView;
    private TextView stateView;
    /**
     * Set true at the end of initData and cleared on the first onResume, so the auto-close timer
     * is posted once per creation and not on every return to the foreground.
     */
    private boolean firstResume = false;
    private TextView nameView;
    private boolean isNew       = true;
    private int     deviceCount;



    private void initViews() {
        findViewAndClick(R.id.tv_cancel, this);
        nameView = (TextView) findViewAndClick(R.id.tv_wifi_name, this);
        stateView = (TextView) findViewAndClick(R.id.tv_wifi_state, this);
        findView(R.id.root_view).setOnTouchListener((view, event) -> onRootTouch(view, event));
    }

    private void setupStatusBar() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int systemUiFlag = getSystemUiFlags();
            systemUiFlag |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;

            getWindow().getDecorView().setSystemUiVisibility(systemUiFlag);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            getWindow().setStatusBarColor(ContextCompat.getColor(this, R.color.transparent));
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            statusBarView = StatusBarUtils2.addStatusBarView(this, ContextCompat.getColor(this, R.color.transparent));
        }
        StatusBarUtils2.setStatusBarColorCompat(this);
    }

    private float downY, moveY;

    /**
     * Consumes every event on the root view. An upward drag of more than 20 pixels finishes the
     * page: down at y=300 and a move to y=270 gives 300-270=30 > 20. A move reported at exactly
     * y=0 is ignored. Any release, including one that ends such a swipe, logs a click, opens home
     * navigation and calls finish.
     */
    private boolean onRootTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            downY = event.getY();
        } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
            moveY = event.getY();
            if (downY - moveY > 20 && moveY != 0) {
                finish();
            }
        }else if(event.getAction() == MotionEvent.ACTION_UP) {
            StatisticSpec.sendNewEvent(new StatisticEvent.Builder().setActionId("click")
                    .setType("wifi").setPageName("out")
                    .setPosition("toApp").build());
            HomeLaunchHelper.startNavigationExternal(WifiMonitorActivity.this, new Intent());
            finish();
        }
        return true;
    }

    /**
     * Uses the tracked application context, so it can be called without an activity.
     * FLAG_ACTIVITY_NEW_TASK is required to start an activity from a non-activity context. The
     * overlay manager is shown with the same Intent before BackgroundLauncher starts it.
     */
    public static void
    start(boolean isSafe, String wifiName, int deviceCount, boolean isNew) {
        Intent intent = new Intent(ActivityTracker.getContext(), WifiMonitorActivity.class);
        intent.putExtra(EXTRA_IS_SAFE, isSafe);
        intent.putExtra(EXTRA_WIFI_NAME, wifiName);
        intent.putExtra(EXTRA_DEVICE_COUNT, deviceCount);
        intent.putExtra(EXTRA_IS_NEW, isNew);

        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        OverlayWindowManager.getInstance().show(ActivityTracker.getContext(),intent);
        BackgroundLauncher.startActivity(ActivityTracker.getContext(), intent);
    }

    @Override
    protected void initView() {
        // Records when the popup is shown. WifiSafetyHelper.startWifiCheckIfNeeded reads this time
        // to suppress another popup within one hour.
        CleanConfig.setWifiScanDialogLastTime(System.currentTimeMillis());
        StatisticSpec.sendNewEvent(new StatisticEvent.Builder().setActionId("show")
                .setType("wifi").setPageName("out")
                .build());
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        setupStatusBar();
        if (getIntent() != null) {
            isSafe = getIntent().getBooleanExtra(EXTRA_IS_SAFE, true);
            wifiName = getIntent().getStringExtra(EXTRA_WIFI_NAME);
            deviceCount = getIntent().getIntExtra(EXTRA_DEVICE_COUNT, 0);
            isNew = getIntent().getBooleanExtra(EXTRA_IS_NEW, true);
        }
        // The handler must exist before onResume posts to it, and initViews must run before
        // updateUi writes to nameView and stateView.
        handler = new MonitorHandler(this);
        setFinishOnTouchOutside(true);
        initViews();
        updateUi();
        firstResume = true;
    }

    /**
     * wifiName holds the full line built by WifiSafetyHelper.buildWifiStateText, including its
     * connection prefix. For a first connection the state reads safe, or shows the hazard text in
     * red. For a known network it shows the device count, so 3 gives "已连接3个设备". The red colour is
     * set here but never reset.
     */
    public void updateUi() {
        nameView.setText(wifiName);
        if (isNew) {
            if (isSafe) {
                stateView.setText("网络很安全");
            } else {
                stateView.setText("存在安全隐患");
                stateView.setTextColor(Color.parseColor("#ff5040"));
            }
        } else {
            stateView.setText("已连接" + deviceCount + "个设备");
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    @Override
    public void onClick(View v) {
        // The cancel view opens the Wi-Fi settings screen as well as closing this page. The click
        // event is sent after finish is requested.
        if (v.getId() == R.id.tv_cancel) {
            WifiMonitorActivity.this.startActivity(new Intent(WifiMonitorActivity.this, WifiSettingActivity.class));
            finish();

            StatisticSpec.sendNewEvent(new StatisticEvent.Builder().setActionId("click")
                    .setType("wifi").setPageName("out")
                    .setPosition("unShow").build());
        }
    }

    @Override protected void onDestroy() {
        super.onDestroy();
        // Removing the pending message keeps a delayed finish from arriving after the page is
        // destroyed.
        if (handler != null) {
            handler.removeMessages(MSG_FINISH);
        }
    }


    @Override protected void onResume() {
        super.onResume();
        if (firstResume) {
            firstResume = false;
            // The page closes itself 3000 ms after its first resume unless it has already been
            // finished.
            handler.sendEmptyMessageDelayed(MSG_FINISH, 3000L);
        }
        LaunchManager.onTracePage(this, "page_onResume", false);
    }

    @Override protected int getLayoutId() {
        return R.layout.activity_wifi_monitor;
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    protected int getSystemUiFlags() {
        return View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
    }
    @Override protected void onCreate(Bundle bundle) {
        LaunchManager.onTracePage(this, "page_onCreate", true);
        super.onCreate(bundle);
    }
    @Override protected void onRestart() {
        LaunchManager.onTracePage(this, "page_onReStart", true);
        super.onRestart();
    }
    @Override protected void onStart() {
        LaunchManager.onTracePage(this, "page_onStart", true);
        super.onStart();
    }
    @Override protected void onStop() {
        LaunchManager.onTracePage(this, "page_onStop", true);
        super.onStop();
    }

    /**
     * Holds the activity only weakly, so a queued MSG_FINISH does not keep a closed page in
     * memory. If the activity has already been collected, the message is dropped.
     */
    private static class MonitorHandler extends Handler {
        private WeakReference<WifiMonitorActivity> activityRef;



        public MonitorHandler(WifiMonitorActivity activity) {
            this.activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg == null) {
                return;
            }

            WifiMonitorActivity activity = activityRef.get();
            if (activity == null) {
                return;
            }

            if (msg.what == MSG_FINISH) {
                activity.finish();
            }
        }
    }
}
