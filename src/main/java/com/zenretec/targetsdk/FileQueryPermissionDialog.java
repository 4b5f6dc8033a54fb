/*
 * Shows a non-cancelable dialog that guides the user, in two HTML-formatted steps, to grant file
 * access. The action button requests storage access through StorageAccessUtils on API 26 and
 * above. Closing the dialog opens FileQueryPermissionRetainDialog instead of simply leaving. Each
 * show, click and close sends a statistics event tagged FilePopup. onCreateView inflates the view
 * and wires the buttons; onResume sizes the window to the screen width minus margins and blocks
 * outside touches and the back key.
 */
package com.zenretec.targetsdk;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;

import com.melrevik.libclean.utils.StorageAccessUtils;
import com.zenretec.R;
import com.zenretec.library.util.statistic.StatisticEvent;
import com.zenretec.library.util.statistic.StatisticSpec;
import com.zenretec.os.ActivityTracker;
import com.zenretec.ui.widget.CustomDialogFragment;

/**
 * 目标sdk文件管理器权限
 */
public class FileQueryPermissionDialog extends CustomDialogFragment implements View.OnClickListener {
    private ImageView closeButton;
    private TextView goToPermissionButton;
    /**
     * Dialog 的width已经应用
     */
    private boolean widthApplied = false;

    /**
     * bindListener
     *
     * @param view view
     */
    private void initViews(View view) {
        // Returns early when the view or the host activity is missing, which leaves the buttons
        // without listeners.
        FragmentActivity activity = getActivity();
        if (null == view || null == activity) {
            return;
        }

        closeButton = (ImageView) view.findViewById(R.id.iv_close);
        goToPermissionButton = (TextView) view.findViewById(R.id.tv_go_to_permission);
        TextView m_ll_file_manager_step4 = (TextView) view.findViewById(R.id.tv_step_one);
        TextView m_ll_file_manager_step5 = (TextView) view.findViewById(R.id.tv_step_two);
        goToPermissionButton.setOnClickListener(this);
        closeButton.setOnClickListener(this);

        // The step texts are HTML string resources rendered with Html.fromHtml, read through the
        // ActivityTracker context rather than the fragment's own.
        m_ll_file_manager_step4.setText(Html.fromHtml(ActivityTracker.getContext().getString(R.string.file_manager_step_one)));
        m_ll_file_manager_step5.setText(Html.fromHtml(ActivityTracker.getContext().getString(R.string.file_manager_step_two)));
    }

    @Override
    public void onClick(View view) {
        if (null == view) {
            return;
        }
        switch (view.getId()) {
            case R.id.tv_go_to_permission:
                // Below API 26 the button only dismisses the dialog and logs the click.
                if (Build.VERSION.SDK_INT >= 26) {
                    StorageAccessUtils.requestAndroidDataAccess(getActivity());
                }
                // Allowing state loss keeps the dismissal from throwing if the activity state has
                // already been saved.
                dismissAllowingStateLoss();
                StatisticSpec.sendNewEvent(new StatisticEvent.Builder().setActionId("click")
                        .setPageName("main").setType("cleanTab")
                        .setPosition("FilePopup").build());
                break;
            case R.id.iv_close:
                //弹出挽留
                if (getActivity() != null) {
                    // The retain dialog is shown on the activity's fragment manager before this
                    // one is dismissed, so the user moves straight from one dialog to the next.
                    // Without an activity, only the close event is sent.
                    FileQueryPermissionRetainDialog dialog = new FileQueryPermissionRetainDialog();
                    dialog.show(getActivity().getSupportFragmentManager(), "filequery_retain");
                    dismissAllowingStateLoss();
                }
                StatisticSpec.sendNewEvent(new StatisticEvent.Builder().setActionId("close")
                        .setPageName("main").setType("cleanTab")
                        .setPosition("FilePopup").build());

                break;
            default:
                break;
        }
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new Dialog(getActivity(), R.style.dialog);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.layout_file_manager, container, false);
        initViews(view);
        StatisticSpec.sendNewEvent(new StatisticEvent.Builder().setActionId("show")
                .setPageName("main").setType("cleanTab")
                .setPosition("FilePopup").build());
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        if (!widthApplied) {
            Display display = getActivity().getWindowManager().getDefaultDisplay();
            Dialog dialog = getDialog();
            Window window = dialog.getWindow();
            if (null != window) {
                WindowManager.LayoutParams lp = window.getAttributes();
                // Leaves a default_25dp margin on each side; for example, on a 1080 px display
                // where default_25dp resolves to 75 px, the dialog is 1080 - 150 = 930 px wide.
                lp.width = display.getWidth() - getResources().getDimensionPixelSize(R.dimen.default_25dp) * 2;
                lp.alpha = 1.0f;
                window.setAttributes(lp);
            }
            // 点击dialog外部, dialog不消失
            dialog.setCanceledOnTouchOutside(false);
            // 返回键不关闭dialog
            dialog.setCancelable(false);
        }
        super.onResume();

    }
}
