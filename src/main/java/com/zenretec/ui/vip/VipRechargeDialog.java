/*
 * Dialog offering a choice before a VIP-gated feature: watch a reward video or go to VIP payment.
 * showDialog skips the dialog when CleanConfig disables the ad route; otherwise it shows the
 * dialog with the feature type in its arguments and then stores the VipViewHelper. The video
 * button creates an ad whose VipAdStatusListener holds this dialog and the feature type, and
 * onDestroyView detaches that listener. dismissOrDefer and onResume together let a dismissal
 * requested while the dialog is not resumed happen on its next resume.
 */
package com.zenretec.ui.vip;

import android.app.Dialog;
import android.os.Bundle;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;

import com.app.core.AdConfigBase;
import com.app.core.VipAdStatusListener;
import com.app.core.VipViewHelper;
import com.zenretec.R;
import com.zenretec.library.util.ToastUtil;
import com.zenretec.ui.ads.RewardVideoManager;
import com.zenretec.ui.widget.CustomDialogFragment;
import com.zenretec.util.CleanConfig;

public class VipRechargeDialog extends CustomDialogFragment {
    /**
     * Kept so that onDestroyView can clear its status listener.
     */
    private AdConfigBase adLoader;
    private VipViewHelper listener;

    private static final String extraVipFunctionTypeKey = "extra_vip_function_type";
    private int vipFunctionType;

    @Override
    public void onDestroy() {
        super.onDestroy();
    }


    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // A plain Dialog with the app's dialog style; its width and cancel behavior are set in
        // onResume.
        Dialog dialog = new Dialog(getActivity(), R.style.dialog);
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_vip_recharge, container, false);
        // Arguments are read before the buttons get listeners, so vipFunctionType is set before
        // any click; it stays 0 without arguments.
        readArguments();
        bindClickListeners(view);
        return view;
    }


    private void readArguments() {
        Bundle args = getArguments();
        if (args != null) {
            vipFunctionType = args.getInt(extraVipFunctionTypeKey);
        }
    }

    private void bindClickListeners(View root) {
        FragmentActivity activity = getActivity();
        // Without a view or an activity, no button gets a listener.
        if (root == null || activity == null) return;
        root.findViewById(R.id.iv_close).setOnClickListener(view -> onCloseClicked(view));
        root.findViewById(R.id.tv_use_video).setOnClickListener(v -> onUseVideoClicked(v));
        root.findViewById(R.id.tv_use_vip).setOnClickListener(v -> onUseVipClicked(v));
    }

    private void onCloseClicked(View root) {
        dismiss();
    }

    private void onUseVideoClicked(View v) {
        // Each click creates a new ad and replaces the one held in adLoader.
        adLoader = RewardVideoManager.createAd(3, "VIP");
        VipAdStatusListener listener = new VipAdStatusListener(this);
        listener.setVipFunctionType(vipFunctionType);
        adLoader.setStatusListener(listener);

        // showAd returns false when the ad is not shown, and a toast then asks the user to retry
        // later.
        boolean isExpose = RewardVideoManager.getInstance().showAd(adLoader);
        if (!isExpose) {
            ToastUtil.showToast("视频加载失败，请稍后重试");
        }
    }

    private void onUseVipClicked(View v) {//走VIP通道
        if (getActivity() != null) {
            // The dialog dismisses even when there is no activity or listener, in which case the
            // payment step never starts.
            if (listener != null) {
                listener.onStartVipPay();
            }
        }
        dismiss();
    }

    private void setListener(VipViewHelper listener) {
        this.listener = listener;
    }


    /**
     * 显示VIP开通对话框
     */
    public static void showDialog(FragmentActivity activity,
                                  int vipFunctionType,
                                  final VipViewHelper listener
    ) {
        if ((activity == null)) {
            return;
        }

        // With the ad route switched off, the payment flow starts at once and no dialog appears;
        // listener must be non-null on this path.
        if (!CleanConfig.isSwitchVipRechargeAd()) {//不使用广告
            listener.onStartVipPay();
            return;
        }

        VipRechargeDialog dialog = new VipRechargeDialog();
        Bundle args = new Bundle();
        args.putInt(extraVipFunctionTypeKey, vipFunctionType);
        dialog.setArguments(args);
        dialog.show(activity.getSupportFragmentManager(), "vipRecharge");
        // The listener is set after show is called and is held only in this field, not in the
        // arguments.
        dialog.setListener(listener);
    }

    public VipViewHelper getListener() {
        return listener;
    }

    private boolean windowSized = false;

    private boolean dismissPending = false;

    public void dismissOrDefer() {
        // Calling dismiss is avoided while the fragment is not both added and resumed; the flag
        // defers it to onResume.
        if (isAdded() && isResumed()) {
            dismiss();
        } else {
            dismissPending = true;
        }
    }

    @Override
    public void onResume() {
        if (!windowSized) {
            Display display = getActivity().getWindowManager().getDefaultDisplay();
            Dialog dialog = getDialog();
            Window window = dialog.getWindow();
            if (window != null) {
                WindowManager.LayoutParams layoutParams = window.getAttributes();
                // The width is the display width minus the dimension on each side. For example, if
                // the dimension resolves to 120 px on a 1080 px wide display, the width is 1080 -
                // 240 = 840 px.
                layoutParams.width = display.getWidth() - getResources().getDimensionPixelSize(R.dimen.default_40dp) * 2;
                layoutParams.alpha = 1.0f;
                window.setAttributes(layoutParams);
            }
            // Back presses and outside taps do not close the dialog, leaving the close button and
            // the two choices.
            dialog.setCanceledOnTouchOutside(false);
            dialog.setCancelable(false);
        }
        super.onResume();
        // Runs after super.onResume, so the fragment is resumed when the deferred dismiss happens.
        if (dismissPending) {
            dismiss();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (adLoader != null) {
            // Clearing the ad's status listener drops its link to this dialog once the view is
            // gone.
            adLoader.setStatusListener(null);
        }
    }
}
