package com.galdetix.permissionsdk.ui.dialog;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.app.core.PermissionDialogInfo;
import com.galdetix.epermission.R;

/**
 * Default warning and settings dialog of a runtime request, filled from legacyUiConfig.
 */
public class PmsRuntimeDialog extends AbstractPmsDialog {

    private TextView positiveView;
    private TextView negativeView;

    @Override
    public int getLayoutId() {
        return R.layout.pms_dialog_runtime;
    }

    @Nullable
    @Override
    public View getPositiveView() {
        return positiveView;
    }

    @Nullable
    @Override
    public View getNegativeView() {
        return negativeView;
    }

    @Override
    public void initViews(@NonNull View rootView, @Nullable Bundle savedInstanceState) {
        positiveView = rootView.findViewById(R.id.pms_runtime_warning_positive_btn);
        negativeView = rootView.findViewById(R.id.pms_runtime_warning_negative_btn);
        TextView titleView = rootView.findViewById(R.id.pms_title_tv);
        TextView contentView = rootView.findViewById(R.id.pms_warning_content_tv);
        PermissionDialogInfo info = legacyUiConfig;
        if (info == null) {
            return;
        }
        setText(titleView, info.title);
        setText(contentView, info.content);
        setText(positiveView, info.positiveText);
        setText(negativeView, info.negativeText);
    }

    private static void setText(TextView view, String text) {
        if (view != null && !TextUtils.isEmpty(text)) {
            view.setText(text);
        }
    }
}
