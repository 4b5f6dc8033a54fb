/*
 * Shows a screen of permission rows (battery optimization, push notifications, notification
 * listener, auto start, file access, overlays, usage access), each with a status label, under a
 * header that shows either the number of items still to fix or a completed state.
 * RealtimeProtectPresenter drives the screen through the ProtectView callbacks, and clicks here
 * ask it to request one permission. When a request opens another screen, pendingRecheck is set so
 * that onResume refreshes the rows and asks for the next permission. For several permissions
 * ProtectionHandler polls the permission state until it is granted, then starts ProtectionActivity
 * again. Pending polls are cleared on every resume and on destroy.
 */
package com.zenretec.ui.home.protect;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.melrevik.libclean.utils.StorageAccessUtils;
import com.zenretec.R;
import com.zenretec.library.ui.widget.CapsuleButton;
import com.zenretec.library.util.ScreenUtils;
import com.zenretec.library.util.ToastUtil;
import com.zenretec.library.util.statistic.StatisticEvent;
import com.zenretec.library.util.statistic.StatisticSpec;
import com.zenretec.os.ActivityTracker;
import com.zenretec.ui.base.activity.ImmersiveActivity;
import com.zenretec.ui.home.StatusBarUtils2;
import com.zenretec.ui.widget.DetainTipDialog;
import com.zenretec.util.ActivityUtil;
import com.zenretec.util.CommonUtils;
import com.zenretec.util.PermissionHelper;
import com.zenretec.util.CleanConfig;
import com.zenretec.util.UsageStatsUtils;
import com.zenretec.util.notificationmanage.residentnotification.model.ModelFactory2;

import java.lang.ref.WeakReference;

public class ProtectionActivity extends ImmersiveActivity implements ProtectView, View.OnClickListener {

    /**
     * Clicks that arrive within 1000 ms of the last accepted click are dropped. For example,
     * clicks at t=5000, 5600 and 6100 ms: the first and third are handled and the second is
     * ignored.
     */
    private static final long CLICK_DEBOUNCE_MS = 1000;

    private TextView needProtectNumText;
    private TextView protectTipText;
    private TextView protectCompletedTipText;
    private TextView protectCompletedTitleText;
    private LinearLayout protectLayout;
    private View dividerView;
    private LinearLayout powerLayout;
    private CapsuleButton clearButton;
    private TextView autoStartStatusText;
    private TextView notifyStatusText;
    private TextView notifyManageStatusText;
    private TextView powerStatusText;
    private ImageView protectBgView;
    private LinearLayout notifyPushLayout;
    private LinearLayout notifyManageLayout;
    private LinearLayout autoStartLayout;
    private TextView fileAccessStatusText;
    private LinearLayout fileAccessLayout;
    private View fileAccessLine;
    private TextView overlaysStatusText;
    private RealtimeProtectPresenter presenter;
    private LinearLayout overlaysLayout;
    private View powerLine;
    private LinearLayout usageAccessLayout;
    private TextView usageAccessStatusText;
    private View usageAccessLine;
    /** 发起权限请求后置为 true，onResume 时据此重新检测权限并刷新 UI */
    private boolean pendingRecheck = false;
    /**
     * Built during field initialisation on the main thread, so its Looper is the UI thread's. It
     * holds this activity only through a weak reference.
     */
    private ProtectionHandler permissionHandler = new ProtectionHandler(this);
    /**
     * Starts at 0, so the first click always passes the debounce check in onClick.
     */
    private long lastClickTime = 0;

    @Override
    protected int getDefaultStatusBarColorRes() {
        return R.color.main_blue;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Assigned before super.onCreate, so any use of these inherited flags during the base
        // class's creation sees false.
        immersiveEnabled = false;
        statusBarTranslucent = false;

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_protection);
        // Created before bindViews, so any view callback the presenter makes at this point finds
        // null fields and returns early through the null checks in the update methods.
        presenter = new RealtimeProtectPresenter(this, this);

        bindViews();

        pendingRecheck = false;
    }

    /**
     * Looks up every row, label and divider, makes this activity the click listener for all seven
     * permission rows, the fix/done button and the back button, and then adjusts the layout for
     * the status bar. The status views use iv_ ids but are bound as TextViews.
     */
    private void bindViews(){
        protectBgView = findViewById(R.id.iv_protect_bg);
        needProtectNumText = findViewById(R.id.tv_need_protect_num);
        protectTipText = findViewById(R.id.tv_protect_tip);
        protectCompletedTipText = findViewById(R.id.tv_protect_completed_tip);
        protectCompletedTitleText = findViewById(R.id.tv_protect_completed_title);
        protectLayout = findViewById(R.id.rl_protect);
        dividerView = findViewById(R.id.divider);

        powerLayout = findViewById(R.id.ll_ignore_power);
        powerLine = findViewById(R.id.v_ignore_power);
        fileAccessLine = findViewById(R.id.v_ignore_file);


        powerStatusText = findViewById(R.id.iv_power_optimization_status);
        notifyStatusText = findViewById(R.id.iv_notify_status);
        notifyManageStatusText = findViewById(R.id.iv_notification_manage_status);
        autoStartStatusText = findViewById(R.id.iv_auto_start_manage_status);
        fileAccessStatusText = findViewById(R.id.iv_file_auth_status);
        overlaysStatusText = findViewById(R.id.iv_overlays_status);

        notifyPushLayout = findViewById(R.id.ll_notify_p);
        notifyManageLayout = findViewById(R.id.ll_notify_m);
        autoStartLayout = findViewById(R.id.ll_auto_start_m);
        fileAccessLayout = findViewById(R.id.ll_file_auth_m);
        overlaysLayout = findViewById(R.id.ll_overlays_m);
        usageAccessLayout = findViewById(R.id.ll_usage_access_m);
        usageAccessLine = findViewById(R.id.v_usage_access_line);
        usageAccessStatusText = findViewById(R.id.iv_usage_access_status);

        usageAccessLayout.setOnClickListener(this);
        overlaysLayout.setOnClickListener(this);
        fileAccessLayout.setOnClickListener(this);
        autoStartLayout.setOnClickListener(this);
        notifyManageLayout.setOnClickListener(this);
        notifyPushLayout.setOnClickListener(this);
        powerLayout.setOnClickListener(this);

        clearButton = findViewById(R.id.btn_clear);
        clearButton.setOnClickListener(this);

        findViewById(R.id.ib_top_back).setOnClickListener(this);

        applyStatusBarOffset();
    }

    /**
     * Assigned only when applyStatusBarOffset completes its adjustment. Otherwise it stays null,
     * which is why updateProtectProgress checks it before tinting.
     */
    private View maskView;
    /**
     * On KitKat and later, makes the status bar transparent, sizes the mask view to the status bar
     * height and pushes the title bar down by the same top margin, so the header colour shows
     * behind the bar. The casts require the mask view's parent to be a LinearLayout and the title
     * bar's parent to be a RelativeLayout.
     */
    private void applyStatusBarOffset() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            int statusHeight = StatusBarUtils2.getStatusBarHeight();
            // An unknown or zero height skips the whole adjustment, so the mask stays hidden and
            // maskView stays null.
            if (statusHeight <= 0) {
                return;
            }
            StatusBarUtils2.setTransparentStatusBar(this, true);
            StatusBarUtils2.setStatusBarLightMode(this, false);
            maskView = super.findViewById(R.id.mask_view);
            LinearLayout.LayoutParams maskLayoutParams = (LinearLayout.LayoutParams) maskView.getLayoutParams();
            maskLayoutParams.height = statusHeight;
            maskView.setVisibility(View.VISIBLE);
            maskView.setLayoutParams(maskLayoutParams);

            View flTitleBar = findViewById(R.id.fl_protect_act_top);
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) flTitleBar.getLayoutParams();
            params.topMargin = statusHeight;
            flTitleBar.setLayoutParams(params);
        }
    }

    /**
     * Renders one permission label in one of two styles. Granted: "已开启" in blue on a transparent
     * background with only 2 dp of right padding. Not granted: "开启" in white on the button
     * drawable with 9 dp horizontal and 4 dp vertical padding. A null target is ignored.
     */
    private void updateStatusText(TextView target, boolean openSwitch) {
        if (target == null) {
            return;
        }
        target.setBackgroundResource(openSwitch ? R.color.transparent : R.drawable.bg_protection_opened);

        target.setTextColor(ContextCompat.getColor(this, openSwitch ? R.color.main_blue : R.color.white));
        target.setText(openSwitch ? "已开启" : "开启");
        if (openSwitch) {
            target.setPadding(0, 0, ScreenUtils.dp2px(2), 0);
        } else {
            int paddingSize = ScreenUtils.dp2px(9);
            int paddingV = ScreenUtils.dp2px(4);

            target.setPadding(paddingSize, paddingV, paddingSize, paddingV);
        }
    }

    /**
     * Used by the second click listener in showDetainDialog. It closes the dialog and restarts the
     * presenter's permission sequence from the beginning.
     */
    private void dismissDetainDialog(DetainTipDialog dialog, View v) {
        if (dialog != null) {
            dialog.dismiss();
            if (presenter != null) {
                presenter.restartPermissionCheck();
            }
        }
    }

    /**
     * The progress value is the number of items still to fix. At 0 the header switches to the
     * completed image and texts, the button stops animating and reads "done". Any other value, for
     * example 3, shows "3", the red header, and an animated "fix" button. If any of the six
     * checked views is missing, nothing changes.
     */
    @Override
    public void updateProtectProgress(int progress) {
        if (protectLayout == null) {
            return;
        }
        if (protectTipText == null) {
            return;
        }
        if (needProtectNumText == null) {
            return;
        }
        if (protectBgView == null) {
            return;
        }
        if (dividerView == null) {
            return;
        }
        if (clearButton == null) {
            return;
        }
        if (progress == 0) {
            protectBgView.setImageResource(R.drawable.ssfh_topbg);
            protectTipText.setVisibility(View.GONE);
            protectLayout.setVisibility(View.GONE);
            dividerView.setVisibility(View.GONE);
            protectCompletedTipText.setVisibility(View.VISIBLE);
            protectCompletedTitleText.setVisibility(View.VISIBLE);
            clearButton.getAnimHelper().stopAnim();
            clearButton.setText(getString(R.string.done));
            // onClick reads this tag: true makes the button close the screen, false makes it
            // restart the permission check.
            clearButton.setTag(true);
            if (maskView != null) {
                maskView.setBackgroundColor(ContextCompat.getColor(ActivityTracker.getContext(), R.color.head_blue_gradual_start));
            }

        } else {
            protectBgView.setImageResource(R.drawable.shape_protection_head_red_bg);
            protectTipText.setVisibility(View.VISIBLE);
            protectLayout.setVisibility(View.VISIBLE);
            dividerView.setVisibility(View.VISIBLE);
            protectCompletedTipText.setVisibility(View.GONE);
            protectCompletedTitleText.setVisibility(View.GONE);
            // Concatenated to a String because setText(int) would treat the count as a string
            // resource id.
            needProtectNumText.setText("" + progress);

            clearButton.setTag(false);
            clearButton.getAnimHelper().startAnim();
            clearButton.setText(getString(R.string.bt_fix));
            if (maskView != null) {
                maskView.setBackgroundColor(ContextCompat.getColor(ActivityTracker.getContext(), R.color.color_ff2b00));
            }
        }
    }

    /**
     * Makes the battery row and its divider visible before updating the label. If any of the three
     * views is missing, the row is left untouched.
     */
    @Override
    public void updatePowerLayout(boolean openSwitch) {
        if (powerLayout == null) {
            return;
        }
        if (powerLine == null) {
            return;
        }
        if (powerStatusText == null) {
            return;
        }
        powerLayout.setVisibility(View.VISIBLE);
        powerLine.setVisibility(View.VISIBLE);
        updateStatusText(powerStatusText,openSwitch);
    }

    @Override
    public void hidePowerLayout() {
        if (powerLayout == null) {
            return;
        }
        if (powerLine == null) {
            return;
        }
        powerLayout.setVisibility(View.GONE);
        powerLine.setVisibility(View.GONE);
    }

    /**
     * Only refreshes the push-notification label. The row's visibility is left unchanged.
     */
    @Override
    public void hideNotifyPLayout(boolean openSwitch) {
        updateStatusText(notifyStatusText,openSwitch);
    }

    @Override
    public void hideFileAccessLayout() {
        if (fileAccessLayout == null) {
            return;
        }
        if (fileAccessLine == null) {
            return;
        }

        fileAccessLayout.setVisibility(View.GONE);
        fileAccessLine.setVisibility(View.GONE);
    }

    @Override
    public void updateNotifyMLayout(boolean openSwitch) {
        updateStatusText(notifyManageStatusText,openSwitch);
    }

    @Override
    public void updateAutoStartMLayout(boolean openSwitch) {
        updateStatusText(autoStartStatusText,openSwitch);
    }

    /**
     * Same pattern as the power row: shows the row and divider, then updates the label. It does
     * nothing if any of the three views is null.
     */
    @Override
    public void updateFileAccessLayout(boolean openSwitch) {
        if (fileAccessLayout == null) {
            return;
        }
        if (fileAccessLine == null) {
            return;
        }
        if (fileAccessStatusText == null) {
            return;
        }
        fileAccessLayout.setVisibility(View.VISIBLE);
        fileAccessLine.setVisibility(View.VISIBLE);
        updateStatusText(fileAccessStatusText,openSwitch);
    }

    /**
     * For request code 1002 with a returned Uri, it persists the granted access to that Uri using
     * the flags the result carries. Results without data, and other request codes, are ignored.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        
        if (data == null){
            return;
        }
        if (requestCode == 1002 && data.getData() != null) {
            StorageAccessUtils.takePersistablePermission(this, data.getData(),
                    data.getFlags());
        }
    }

    @Override
    public void updateOverlaysLayout(boolean openSwitch) {
        updateStatusText(overlaysStatusText,openSwitch);
    }


    /**
     * Runs after onCreate has finished, so the reset comes after the status bar changes made in
     * applyStatusBarOffset.
     */
    @Override
    protected void onPostCreate(@Nullable Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        super.resetStatusBar();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Stops any polling first. Once the user is back on this screen, a queued check must not
        // start the activity again.
        if (permissionHandler != null) {
            permissionHandler.removeCallbacksAndMessages(null);
        }
        if (presenter != null && !presenter.isDestroyed()) {
            presenter.refreshLayouts();
            // The flag is cleared after one use, so each outside request triggers at most one
            // advance to the next permission.
            if (pendingRecheck) {
                presenter.requestNextPermission();
                pendingRecheck = false;
            }
        }
    }

    /**
     * Each permission row asks the presenter to make its request and records a statistic event
     * with the row's position name. A true result from a request method sets pendingRecheck so
     * that onResume continues the sequence.
     */
    @Override
    public void onClick(View v) {
        if (v == null){
            return;
        }
        // The timestamp only moves on accepted clicks, so a burst of taps cannot keep extending
        // the window.
        if (System.currentTimeMillis() - lastClickTime < CLICK_DEBOUNCE_MS) {
            return;
        }
        lastClickTime = System.currentTimeMillis();

        switch (v.getId()) {
            case R.id.ll_notify_p:

                if (presenter != null){
                    // On false, the rows are refreshed and the sequence moves on at once. On true,
                    // the recheck flag is set and the delayed push-permission polling starts.
                    if (!presenter.requestPushPermission()) {
                        presenter.refreshLayouts();
                        presenter.requestNextPermission();
                    } else {
                        pendingRecheck = true;
                        startRequestNotifyPPermission();
                    }
                }
                StatisticSpec.sendNewEvent(new StatisticEvent.Builder()
                        .setActionId("click")
                        .setType("realtimeProtect")
                        .setPageName("scanFinish")
                        .setPosition("pushPermission")
                        .build());
                break;
            case R.id.ll_usage_access_m:
                // 查看使用情况权限
                if (presenter != null && presenter.requestUsageAccess()) {
                    pendingRecheck = true;
                }
                StatisticSpec.sendNewEvent(new StatisticEvent.Builder()
                        .setActionId("click")
                        .setType("realtimeProtect")
                        .setPageName("scanFinish")
                        .setPosition("usageAccess")
                        .build());
                break;
            // The tag is null until updateProtectProgress first runs, and null counts as "not
            // done", so an early tap restarts the check instead of closing the screen.
            case R.id.btn_clear:
                Object tagOfClear = v.getTag();
                if (tagOfClear instanceof Boolean && ((Boolean) tagOfClear ==true)){
                    finish();
                } else {
                    if (presenter != null){
                        presenter.restartPermissionCheck();
                    }
                    StatisticSpec.sendNewEvent(new StatisticEvent.Builder()
                            .setActionId("click")
                            .setType("realtimeProtect")
                            .setPageName("scanFinish")
                            .setPosition("quickFix")
                            .build());
                }
                break;
            case R.id.ll_ignore_power:
                // This return leaves onClick entirely, so no statistic event is sent when battery
                // optimization is already ignored.
                if (CleanConfig.isIgnoreBatteryOptimizations()) {
                    return;
                }

                if (presenter != null) {
                    // On false, the sequence advances only if the exemption is now in effect.
                    // Otherwise the click has no visible effect beyond the statistic event.
                    if (!presenter.requestBatteryOptimization()) {
                        if (CleanConfig.isIgnoreBatteryOptimizations()) {
                            presenter.refreshLayouts();
                            presenter.requestNextPermission();
                        }
                    } else {
                        pendingRecheck = true;
                    }
                }
                StatisticSpec.sendNewEvent(new StatisticEvent.Builder()
                        .setActionId("click")
                        .setType("realtimeProtect")
                        .setPageName("scanFinish")
                        .setPosition("batteryOptimization")
                        .build());
                break;
            case R.id.ll_notify_m:
                // Only this row and the push row start polling here. The other rows rely on
                // onResume through pendingRecheck.
                if (presenter != null && presenter.requestNotificationListener()) {
                    pendingRecheck = true;
                    startRequestNotifyMPermission();
                }
                StatisticSpec.sendNewEvent(new StatisticEvent.Builder()
                        .setActionId("click")
                        .setType("realtimeProtect")
                        .setPageName("scanFinish")
                        .setPosition("NotificationListenerService")
                        .build());
                break;
            case R.id.ll_auto_start_m:
                if (presenter != null && presenter.requestAutoStart()) {
                    pendingRecheck = true;
                }
                StatisticSpec.sendNewEvent(new StatisticEvent.Builder()
                        .setActionId("click")
                        .setType("realtimeProtect")
                        .setPageName("scanFinish")
                        .setPosition("autoStart")
                        .build());
                break;
            case R.id.ll_file_auth_m:
                if (presenter != null && presenter.requestFileManagement()) {
                    pendingRecheck = true;
                }
                StatisticSpec.sendNewEvent(new StatisticEvent.Builder()
                        .setActionId("click")
                        .setType("realtimeProtect")
                        .setPageName("scanFinish")
                        .setPosition("fileManagement")
                        .build());
                break;
            case R.id.ll_overlays_m:
                if (presenter != null && presenter.requestSuspension()) {
                    pendingRecheck = true;
                }
                StatisticSpec.sendNewEvent(new StatisticEvent.Builder()
                        .setActionId("click")
                        .setType("realtimeProtect")
                        .setPageName("scanFinish")
                        .setPosition("suspension")
                        .build());
                break;
            case R.id.ib_top_back:
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * Removing queued messages stops polling. Without this, a message still in the queue could
     * start this activity again after the screen has been closed.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (presenter != null) {
            presenter.onDestroy();
        }
        if (clearButton != null){
            clearButton.getAnimHelper().stopAnim();
        }

        if (permissionHandler != null) {
            permissionHandler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * Per activity instance, so a new instance can show the dialog again.
     */
    private boolean detainDialogShown;

    @Override
    public void showDetainDialog(){
        // 确保只弹出一次
        if (detainDialogShown) {
            return;
        }
        detainDialogShown = true;
        final DetainTipDialog dialog = new DetainTipDialog(this)
                .setTipText(ActivityTracker.getContext().getString(R.string.protect_detain_tip))
                .setTitleText(ActivityTracker.getContext().getString(R.string.protect_detain_title))
                .setRightButtonText(ActivityTracker.getContext().getString(R.string.protect_continue))
                .setLeftButtonText(ActivityTracker.getContext().getString(R.string.protect_refuse));
        // The first listener only closes the dialog. The second also restarts the permission check
        // through dismissDetainDialog.
        dialog.setClickListeners(v -> {
                    if (dialog != null) dialog.dismiss();
                }, v -> dismissDetainDialog(dialog, v))
                .setEvents(
                        new StatisticEvent.Builder()
                                .setActionId("cancel")
                                .setType("realtimeProtect")
                                .setPageName("scanFinish")
                                .setPosition("permissionDetainDialog")
                                .build(),
                        new StatisticEvent.Builder()
                                .setActionId("show")
                                .setType("realtimeProtect")
                                .setPageName("scanFinish")
                                .setPosition("permissionDetainDialog")
                                .build(),
                        new StatisticEvent.Builder()
                                .setActionId("click")
                                .setType("realtimeProtect")
                                .setPageName("scanFinish")
                                .setPosition("permissionDetainDialog")
                                .build()
                );
        // With cancelable set to false, the Back key cannot close the dialog, so it is closed
        // through its buttons.
        dialog.setCancelable(false);
        dialog.show();
    }

    @Override
    public void showProtectCompleted() {
        ToastUtil.showToast(R.string.protect_completed_tip);
    }

    /**
     * The first check runs 600 ms after this call. While the permission is still missing,
     * ProtectionHandler checks again every 200 ms.
     */
    @Override
    public void startRequestNotifyPPermission() {
        if (permissionHandler != null){
            permissionHandler.sendEmptyMessageDelayed(ProtectionHandler.MSG_NOTIFY_P,600);
        }
    }

    @Override
    public void startRequestNotifyMPermission() {

        if (permissionHandler != null){
            permissionHandler.sendEmptyMessageDelayed(ProtectionHandler.MSG_NOTIFY_M,600);
        }
    }

    @Override
    public void startRequestFileAccessPermission() {
        if (permissionHandler != null){
            permissionHandler.sendEmptyMessageDelayed(ProtectionHandler.MSG_FILE_ACCESS,600);
        }
    }

    /**
     * Unlike the other show methods, this one updates the label even when the row or divider is
     * missing.
     */
    @Override
    public void updateUsageAccessLayout(boolean openSwitch) {
        if (usageAccessLayout != null && usageAccessLine != null) {
            usageAccessLayout.setVisibility(View.VISIBLE);
            usageAccessLine.setVisibility(View.VISIBLE);
        }
        updateStatusText(usageAccessStatusText, openSwitch);
    }

    @Override
    public void hideUsageAccessLayout() {
        // Both views must be present. Otherwise neither is hidden.
        if (usageAccessLayout == null || usageAccessLine == null) {
            return;
        }
        usageAccessLine.setVisibility(View.GONE);
        usageAccessLayout.setVisibility(View.GONE);
    }

    @Override
    public void startRequestOverlaysPermission() {
        if (permissionHandler != null) {
            permissionHandler.sendEmptyMessageDelayed(ProtectionHandler.MSG_OVERLAYS, 600);
        }
    }

    @Override
    public void startRequestUsageAccessPermission() {
        if (permissionHandler != null) {
            permissionHandler.sendEmptyMessageDelayed(ProtectionHandler.MSG_USAGE_ACCESS, 600);
        }
    }

    /**
     * Polling loop for permissions granted on other screens. Queued messages reference this
     * handler, which holds the activity only through a WeakReference. Once the activity is
     * collected, the next message is dropped and polling stops.
     */
    private static class ProtectionHandler extends Handler {
        /**
         * Interval between rechecks after the first 600 ms delay.
         */
        private final int retryDelayMs = 200;
        private WeakReference<ProtectionActivity> activityRef;

        public ProtectionHandler(ProtectionActivity activity) {
            super();
            activityRef = new WeakReference<>(activity);
        }

        /**
         * Message codes. Each stays queued until its own permission check succeeds.
         */
        public static final int MSG_NOTIFY_M = 1;
        public static final int MSG_NOTIFY_P = 2;
        public static final int MSG_FILE_ACCESS = 3;
        public static final int MSG_OVERLAYS = 4;
        public static final int MSG_USAGE_ACCESS = 5;
 
        /**
         * FLAG_ACTIVITY_NEW_TASK lets this start call work from any Context. No further message is
         * queued after it, so polling for that permission ends here.
         */
        public void startProtectionActivity(Context context) {
            if (context == null) {
                return;
            }

            Intent intent = new Intent(context, ProtectionActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }


        /**
         * Each case checks one permission. If it is granted, the activity is started; otherwise
         * the same message is queued again in 200 ms. For example, a MSG_NOTIFY_M posted at t=0 is
         * checked at 600, 800 and 1000 ms. If the listener is enabled at 900 ms, the activity
         * starts at 1000 ms and polling ends. Polling also ends when onResume or onDestroy clears
         * the queue.
         */
        @Override
        public void handleMessage(Message msg) {

            // A cleared reference drops the message without requeueing, so polling stops.
            if (activityRef == null || activityRef.get() == null) {
                return;
            }
            ProtectionActivity context = activityRef.get();
            switch (msg.what) {
                case MSG_NOTIFY_M: {
                    if (CommonUtils.isNotificationListenerEnabled()) {
                        startProtectionActivity(context);
                    } else {
                        sendEmptyMessageDelayed(MSG_NOTIFY_M, retryDelayMs);
                    }
                }
                break;
                case MSG_NOTIFY_P: {
                    boolean notify = ActivityUtil.isNotificationEnabled(ActivityTracker.getContext());
                    // Both the system notification permission and the setting reported by
                    // createSettingsModel must be on. If either is off, polling continues.
                    if (notify && ModelFactory2.createSettingsModel().getSettingsSwitchStatus()) {
                        startProtectionActivity(context);
                    } else {
                        sendEmptyMessageDelayed(MSG_NOTIFY_P, retryDelayMs);
                    }
                }
                break;
                case MSG_FILE_ACCESS: {
                    if (StorageAccessUtils.hasAndroidDataPermission()) {
                        startProtectionActivity(context);
                    } else {
                        sendEmptyMessageDelayed(MSG_FILE_ACCESS, retryDelayMs);
                    }
                }
                break;
                case MSG_OVERLAYS: {
                    if (PermissionHelper.canDrawOverlays(context)) {
                        startProtectionActivity(context);
                    } else {
                        sendEmptyMessageDelayed(MSG_OVERLAYS, retryDelayMs);
                    }
                }
                break;
                case MSG_USAGE_ACCESS: {
                    // The test is inverted: polling ends once usage access is no longer needed,
                    // meaning it has been granted.
                    if (!UsageStatsUtils.needsUsageAccessPermission()) {
                        startProtectionActivity(context);
                    } else {
                        sendEmptyMessageDelayed(MSG_USAGE_ACCESS, retryDelayMs);
                    }
                }
                break;
                default:
                    break;
            }
        }

    }

}
