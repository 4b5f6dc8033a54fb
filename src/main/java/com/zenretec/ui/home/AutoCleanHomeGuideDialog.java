/*
 * Home-screen dialog that offers to turn on auto clean and then opens auto-start authorization.
 * showIfEligible decides using a stored per-day attempt record, the number of feature pages ever
 * entered, and whether a splash ad is enabled. The dialog inflates its layout and reports a show
 * event, then widens its window in onResume. Its open and close buttons record a click and dismiss
 * the dialog.
 */
package com.zenretec.ui.home;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import com.app.core.HomeScreenAd;
import com.zenretec.R;
import com.zenretec.library.util.ScreenUtils;
import com.zenretec.library.util.statistic.StatisticEvent;
import com.zenretec.library.util.statistic.StatisticSpec;
import com.zenretec.ui.dumpclean.DateUtils2;
import com.zenretec.ui.home.autostart.AutoStartAuthorizeActivity;
import com.zenretec.ui.widget.CustomDialogFragment;
import com.zenretec.util.CleanConfig;
import com.zenretec.util.PreferenceUtil;

import java.util.concurrent.TimeUnit;

public class AutoCleanHomeGuideDialog extends CustomDialogFragment {

    /**
     * Preference key whose value is "firstAttemptMillis,attemptCount" for the current day.
     */
    private static final String KEY_TRY_SHOW_TIME = "key_auto_clean_home_guide_try_show_time";

    /**
     * Sets the switch with source "popup" and dismisses the dialog, allowing state loss so this
     * does not throw after the state is saved. It then starts the authorization screen and reports
     * the click.
     */
    private void openAutoStartSettings() {
        CleanConfig.setAutoCleanLocalSwitch(true, "popup");
        dismissAllowingStateLoss();

        AutoStartAuthorizeActivity.start(getActivity(), true, 2);

        StatisticSpec.sendNewEvent(
                new StatisticEvent.Builder()
                        .setActionId("click")
                        .setType("autoClean")
                        .setPageName("popup")
                        .setPosition("open")
                        .build()
        );
    }

    private void onCloseClicked(View v) {
        dismissAllowingStateLoss();

        StatisticSpec.sendNewEvent(
                new StatisticEvent.Builder()
                        .setActionId("click")
                        .setType("autoClean")
                        .setPageName("popup")
                        .setPosition("close")
                        .build()
        );
    }

    private void onOpenClicked(View v) {
        openAutoStartSettings();
    }

    /**
     * Window width is the display width minus 26 dp on each side; on a 1080 px display where
     * dp2px(26) is 78, that gives 1080 - 156 = 924 px. If the activity, window manager, display,
     * dialog or window is missing, it returns and the default size stays.
     */
    private void adjustWindowWidth() {
        final Activity activity = getActivity();
        if (activity == null) {
            return;
        }
        final WindowManager wm = activity.getWindowManager();
        if (wm == null) {
            return;
        }
        final Display display = wm.getDefaultDisplay();
        final Dialog dialog = getDialog();
        if (display == null || dialog == null) {
            return;
        }

        final Window window = dialog.getWindow();
        if (window == null) {
            return;
        }
        final WindowManager.LayoutParams windowAttr = window.getAttributes();
        if (windowAttr != null) {
            windowAttr.width = display.getWidth() - ScreenUtils.dp2px(26.0f) * 2;
            windowAttr.alpha = 1.0f;
            window.setAttributes(windowAttr);
        }
    }

    /**
     * Example trace for one day: the first call stores "T,1" and returns; the second stores "T,2",
     * and because count was 1 it goes on if at least 30 minutes have passed since T; the third
     * stores "T,3" and stops on count 2. So each day only the second attempt reaches the later
     * checks. A stored time from another day resets the record to "now,1".
     */
    public static void showIfEligible(FragmentActivity context) {
        if (context == null) {
            return;
        }
        if (CleanConfig.isAutoCleanLocalSwitch()) {
            // 加速开关已打开，不显示
            return;
        }

        final String tryShowTime = PreferenceUtil.getString(KEY_TRY_SHOW_TIME, "");
        if (TextUtils.isEmpty(tryShowTime)) {
            // 首次尝试显示时间
            PreferenceUtil.putString(KEY_TRY_SHOW_TIME, System.currentTimeMillis() + ",1");
            return;
        }
        // Any stored value that does not split into exactly two parts is reset to a fresh record
        // for today.
        final String arr[] = tryShowTime.split(",");
        if (arr == null || arr.length != 2) {
            PreferenceUtil.putString(KEY_TRY_SHOW_TIME, System.currentTimeMillis() + ",1");
            return;
        }

        long time = Long.parseLong(arr[0]);
        int count = Integer.parseInt(arr[1]);
        if (!DateUtils2.isToday(time)) {
            PreferenceUtil.putString(KEY_TRY_SHOW_TIME, System.currentTimeMillis() + ",1");
            return;
        }

        // 更新次数
        PreferenceUtil.putString(KEY_TRY_SHOW_TIME, time + "," + (count + 1));

        // 需要在当天第二次满足条件时才进行显示
        if (count != 1) {
            return;
        }

        // 距离第一次显示时间，不足半个小时
        if (System.currentTimeMillis() - time < TimeUnit.MINUTES.toMillis(30)) {
            return;
        }

        // Counts how many of the ten feature pages have a recorded entry time; fewer than 3 means
        // no dialog.
        int moduleCount = 0;
        // 进入过的功能页面个数
        if (CleanConfig.getCleanPageEnterTime() > 0) {
            moduleCount++;
        }
        if (CleanConfig.getCpuCleanPageEnterTime() > 0) {
            moduleCount++;
        }
        if (CleanConfig.getSpeedOnPageEnterTime() > 0) {
            moduleCount++;
        }
        if (CleanConfig.getSuperPowerPageEnterTime() > 0) {
            moduleCount++;
        }
        if (CleanConfig.getWechatCleanPageEnterTime() > 0) {
            moduleCount++;
        }
        if (CleanConfig.getDeepCleanPageEnterTime() > 0) {
            moduleCount++;
        }
        if (CleanConfig.getVirusCleanPageEnterTime() > 0) {
            moduleCount++;
        }
        if (CleanConfig.getNotificationCleanPageEnterTime() > 0) {
            moduleCount++;
        }
        if (CleanConfig.getVideoCleanPageEnterTime() > 0) {
            moduleCount++;
        }
        if (CleanConfig.getPackageCleanPageEnterTime() > 0) {
            moduleCount++;
        }
        if (moduleCount < 3) {
            return;
        }

        if (new HomeScreenAd().isAdEnabled()) {
            // 应该展示开屏广告时，不需要显示弹窗
            return;
        }

        AutoCleanHomeGuideDialog dialog = new AutoCleanHomeGuideDialog();
        dialog.show(context.getSupportFragmentManager(), "autocleanguide");
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new Dialog(requireContext(), R.style.dialog);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflating with a null root means the root's layout_ params get no parent to apply
        // against; the window size is set separately in adjustWindowWidth.
        View view = inflater.inflate(R.layout.dialog_home_auto_clean_guide, null, false);

        view.findViewById(R.id.img_ignore).setOnClickListener(this::onCloseClicked);
        view.findViewById(R.id.but_open).setOnClickListener(this::onOpenClicked);

        StatisticSpec.sendNewEvent(
                new StatisticEvent.Builder()
                        .setActionId("show")
                        .setType("autoClean")
                        .setPageName("popup")
                        .build()
        );
        return view;
    }

    @Override
    public void onResume() {
        // This runs before super.onResume so the width is set as the dialog resumes; the dialog's
        // window already exists from onCreateDialog.
        adjustWindowWidth();
        super.onResume();
    }
}
