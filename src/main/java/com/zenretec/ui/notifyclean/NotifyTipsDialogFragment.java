/*
 * Shows a dialog that names an app whose notifications are being intercepted, at most once per
 * package, with choices to continue or to stop cleaning that app. showDialog checks its inputs and
 * shows the fragment with the title and package in its arguments. onCreate reads them back,
 * onActivityCreated sizes the window, fills in the text and marks the package as shown, and
 * onClick handles the four controls. A checkbox state kept in selected decides whether either
 * choice also turns off the popup for good.
 */
package com.zenretec.ui.notifyclean;

import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.zenretec.R;
import com.zenretec.library.util.ToastUtil;
import com.zenretec.ui.widget.CustomDialogFragment;
import com.zenretec.util.ActivityUtils;
import com.zenretec.util.CleanConfig;

public class NotifyTipsDialogFragment extends CustomDialogFragment implements View.OnClickListener{

    private static final String TAG = "NotifyTipsDialogFragment";

    /**
     * Returns without showing when the activity is destroyed, either argument is empty, or a
     * dialog of this type is already registered under TAG, so this method never stacks two.
     */
    public static void showDialog(FragmentActivity activity, String title, String pkgName) {
        if (ActivityUtils.isFragmentActivityDestroyed(activity)) {
            return;
        }
        if(TextUtils.isEmpty(title) || TextUtils.isEmpty(pkgName)){
            return;
        }

        FragmentManager fragmentManager = activity.getSupportFragmentManager();
        if (fragmentManager == null) {
            return;
        }
        if (fragmentManager.findFragmentByTag(TAG) instanceof NotifyTipsDialogFragment) {
            return;
        }
        NotifyTipsDialogFragment dialogFragment = new NotifyTipsDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putString(KEY_TITLE, title);
        bundle.putString(KEY_PKG_NAME, pkgName);
        dialogFragment.setArguments(bundle);
        dialogFragment.show(fragmentManager, TAG);
    }

    private static final String KEY_TITLE = "key_title";
    private static final String KEY_PKG_NAME = "key_pkgname";

    private TextView tipsView;
    private String title;
    /**
     * Mirrors the ivSelect checkbox; when true, "continue" or "never" also turns off the
     * no-permission popup.
     */
    private boolean selected;
    private String pkgName;


    @Override
    public void onActivityCreated(Bundle bundle) {
        super.onActivityCreated(bundle);
        WindowManager windowManager = super.getActivity().getWindowManager();
        if (windowManager != null) {
            Display defaultDisplay = windowManager.getDefaultDisplay();
            Window window = getDialog().getWindow();
            if (window != null) {
                // Width is the display width less two detail_tab_height margins, e.g. 1080 - 2 ×
                // 48 = 984 px.
                window.setLayout(defaultDisplay.getWidth() - (super.getResources().getDimensionPixelSize(R.dimen.detail_tab_height) * 2), WindowManager.LayoutParams.WRAP_CONTENT);
                window.getAttributes().windowAnimations = R.style.AdDialog_Anima;
            }
        }
        // Missing arguments come through as empty strings from onCreate, or null if there was no
        // bundle, and TextUtils.isEmpty treats both the same, so the dialog closes itself.
        if(TextUtils.isEmpty(title) || TextUtils.isEmpty(pkgName)){
            if(isAdded()) {
                dismissAllowingStateLoss();
            }
            return;
        }
        tipsView.setText(getString(R.string.notification_intercept_tips, title ));
        // Recorded only after the text is set, so a dialog that dismissed itself above does not
        // count as shown.
        CleanConfig.setNotifyDialogShown(pkgName);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ivSelect:
                // Toggles the view's selected state and stores the new value in one step.
                view.setSelected(selected = !view.isSelected());
                break;
            case R.id.iv_close:
                // Closing keeps the checkbox choice unsaved.
                if(isAdded()) {
                    dismissAllowingStateLoss();
                }
                break;
            case R.id.tvContinue:
                if(selected){
                    CleanConfig.setNoNotifyPermissionPopUp();
                }
                if(isAdded()) {
                    dismissAllowingStateLoss();
                }
                break;
            case R.id.tvNever:
                //此app不再清理
                CleanConfig.addDisableCleanPackages(pkgName);
                ToastUtil.show(getString(R.string.notification_setting_tips));
                NotifyCleanManager.getInstance().disableNotify(pkgName);
                if(selected){
                    CleanConfig.setNoNotifyPermissionPopUp();
                }
                if(isAdded()) {
                    dismissAllowingStateLoss();
                }
                break;
            default: break;
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            // Empty-string defaults cover a bundle that lacks either key.
            title = bundle.getString(KEY_TITLE,"");
            pkgName = bundle.getString(KEY_PKG_NAME, "");
        }
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final Dialog dialog = new Dialog(super.getActivity(), R.style.dialog);
        // Outside taps do not dismiss the dialog, leaving its buttons to close it.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_notify_tips_dialog, container, false);

        tipsView = (TextView) view.findViewById(R.id.tvInterceptTips);
        // All four controls share onClick, which switches on the view id.
        view.findViewById(R.id.ivSelect).setOnClickListener(this);
        view.findViewById(R.id.tvContinue).setOnClickListener(this);
        view.findViewById(R.id.tvNever).setOnClickListener(this);
        view.findViewById(R.id.iv_close).setOnClickListener(this);
        return view;

    }
}
