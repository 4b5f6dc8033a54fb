/*
 * Shows one switch for automatic scanning, whose selected state is read from
 * CleanConfig.isDaemonLocalSwitch when the view is created. Tapping the row turns the feature off
 * at once. It also turns it on at once when notification access is granted. Otherwise it shows a
 * dialog whose open button may show AuthorityTipDialog's tip and set awaitingPermissionReturn. The
 * next onResume uses up that flag: it enables the feature if access is now granted, and shows a
 * toast either way. Every change goes through setAutoScanEnabled so config and switch move
 * together, and each user change made here sends a statistic event.
 */
package com.zenretec.ui.settings.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.zenretec.R;
import com.zenretec.library.ui.fragment.BaseFragment;
import com.zenretec.library.util.DeviceInfo;
import com.zenretec.library.util.ToastUtil;
import com.zenretec.library.util.statistic.StatisticEvent;
import com.zenretec.library.util.statistic.StatisticSpec;
import com.zenretec.ui.settings.SettingActivity;
import com.zenretec.util.ActivityUtil;
import com.zenretec.util.CleanConfig;
import com.zenretec.util.DialogFactory;

public class AutoScanSettingsFragment extends BaseFragment implements SettingActivity.Callback, View.OnClickListener {

    /**
     * Captured in onAttach and used for the permission checks and for building the dialog, so
     * toggleAutoScan and onResume depend on the fragment having been attached.
     */
    private Context context;
    /**
     * Set only after the tip has been shown; onResume reads it once and clears it.
     */
    private boolean awaitingPermissionReturn;
    /**
     * Its selected state is the on-screen copy of the auto scan setting, and toggleAutoScan reads
     * it to choose a direction.
     */
    private ImageView switchView;

    /**
     * When there is no activity or ActivityUtil says no tip is needed, the flag stays false and
     * the next onResume does nothing extra.
     */
    private void showAuthorityTipIfNeeded() {
        if (getActivity() == null || !ActivityUtil.shouldShowAuthorityTip(getActivity())) {
            return;
        }
        AuthorityTipDialog.showNotifySwitchTip();
        awaitingPermissionReturn = true;
    }

    private void initView(View view) {
        switchView = (ImageView) view.findViewById(R.id.iv_auto_scan_switch);
        switchView.setSelected(CleanConfig.isDaemonLocalSwitch());
        // The whole row is the click target, not the switch image; onClick filters on this id.
        view.findViewById(R.id.cl_auto_scan).setOnClickListener(this);
    }

    /**
     * Dismisses the dialog whether or not the tip was shown.
     */
    private void onOpenPermissionClick(DialogFactory.MyDialog dialog, View view) {
        showAuthorityTipIfNeeded();
        dialog.dismiss();
    }

    /**
     * Three cases: selected turns off, unselected with access granted turns on, and unselected
     * without access opens the dialog and leaves the switch as it is.
     */
    private void toggleAutoScan() {
        if (switchView.isSelected()) {
            setAutoScanEnabled(false);
            reportSwitchEvent(false);
            return;
        }
        if (ActivityUtil.isNotificationAccessGranted(context)) {
            setAutoScanEnabled(true);
            reportSwitchEvent(true);
            return;
        }
        if (!isAdded()) {
            return;
        }
        DialogFactory.MyDialog dialog = DialogFactory.createDialog(context, R.layout.dialog_open_notification_alert);
        dialog.setClickListener(R.id.iv_close, view -> dialog.dismiss());
        dialog.setClickListener(R.id.btn_open, view -> onOpenPermissionClick(dialog, view));
        Window window = dialog.getWindow();
        if (window != null) {
            WindowManager.LayoutParams layoutParams = window.getAttributes();
            if (layoutParams != null) {
                // Width is 86.1% of the screen, truncated by the int cast; a 1080 px wide screen
                // gives 929.
                layoutParams.width = (int) (DeviceInfo.getScreenWidth() * 0.861f);
                window.setAttributes(layoutParams);
            }
        }
        // Closing by back or an outside tap skips the tip, so the flag stays false.
        dialog.setCancelable(true);
        dialog.show();
    }

    public static AutoScanSettingsFragment newInstance() {
        return new AutoScanSettingsFragment();
    }

    private void reportSwitchEvent(boolean enabled) {
        String actionId = enabled ? "open" : "close";
        StatisticSpec.sendNewEvent(
            new StatisticEvent.Builder()
                .setActionId(actionId)
                .setPageName("main")
                .setType("moreTab")
                .setPosition("autoScan")
                .build());
    }

    private void setAutoScanEnabled(boolean enabled) {
        if (enabled) {
            CleanConfig.enableDaemon();
        } else {
            CleanConfig.disableDaemon();
        }
        switchView.setSelected(enabled);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.cl_auto_scan) {
            toggleAutoScan();
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.layout_auto_scan_settings, container, false);
        initView(view);
        return view;
    }

    @Override
    public void onFinish() {
    }

    @Override
    public void onResume() {
        super.onResume();
        // Ordinary resumes return here.
        if (!awaitingPermissionReturn) {
            return;
        }
        // Cleared before the check so a later resume does not repeat the toast.
        awaitingPermissionReturn = false;
        if (ActivityUtil.isNotificationAccessGranted(context)) {
            setAutoScanEnabled(true);
            reportSwitchEvent(true);
            ToastUtil.showToast(getString(R.string.opened_notification_permission_hint));
        } else {
            ToastUtil.showToast(getString(R.string.open_notification_permission_hint));
        }
    }
}
