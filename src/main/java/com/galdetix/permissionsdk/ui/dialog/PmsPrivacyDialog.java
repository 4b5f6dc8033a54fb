package com.galdetix.permissionsdk.ui.dialog;

import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.app.core.PermissionDialogConfig;
import com.app.core.PrivacyAgreementUtil;
import com.galdetix.epermission.R;
import com.galdetix.permissionsdk.bean.PrivacyConfig;

/**
 * The privacy agreement dialog. As a warning it shows the retention text of
 * privacyWarningUIConfig instead of privacyUIConfig.
 */
public class PmsPrivacyDialog extends AbstractPmsDialog {

    private PrivacyConfig privacyConfig;
    private boolean warning;
    private View positiveView;
    private View negativeView;

    public void setPrivacyConfig(PrivacyConfig config) {
        privacyConfig = config;
    }

    public void setWarning(boolean warning) {
        this.warning = warning;
    }

    @Override
    public int getLayoutId() {
        return R.layout.pms_dialog_privacy;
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
        positiveView = rootView.findViewById(R.id.pms_privacy_positive_btn);
        negativeView = rootView.findViewById(R.id.pms_privacy_negative_btn);
        PermissionDialogConfig uiConfig = null;
        if (privacyConfig != null) {
            uiConfig = warning ? privacyConfig.privacyWarningUIConfig : privacyConfig.privacyUIConfig;
        }
        TextView titleView = rootView.findViewById(R.id.pms_title_tv);
        if (titleView != null && uiConfig != null && !TextUtils.isEmpty(uiConfig.title)) {
            titleView.setText(uiConfig.title);
        }
        TextView contentView = rootView.findViewById(R.id.pms_privacy_content_tv);
        if (contentView != null) {
            contentView.setText(PrivacyAgreementUtil.buildPrivacyText(getContext(),
                    R.string.pms_privacy_content, uiConfig, legacyClickListener));
            contentView.setMovementMethod(LinkMovementMethod.getInstance());
            contentView.setHighlightColor(android.graphics.Color.TRANSPARENT);
        }
    }
}
