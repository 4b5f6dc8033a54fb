/*
 * Supplies a custom layout for the permission SDK's warning dialog and fills its title, content,
 * background image and positive button from a PermissionDialogInfo. The base class gets the layout
 * through getLayoutId and then calls initViews, which looks up the views and applies the config.
 * The two buttons are handed back through the positive and negative view getters.
 */
package com.zenretec.targetsdk;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.galdetix.permissionsdk.ui.dialog.AbstractPmsDialog;
import com.app.core.PermissionDialogInfo;
import com.zenretec.R;

public class CustomPermissionWarningDialog extends AbstractPmsDialog {

    /**
     * Set through setUiConfig before initViews; if it is null, the layout's own texts and image
     * are kept.
     */
    private PermissionDialogInfo uiConfig;
    private TextView positiveButton;
    private TextView titleView;
    private TextView contentView;
    private TextView negativeButton;
    private ImageView backgroundView;

    @Override
    public View getNegativeView() {
        return negativeButton;
    }

    @Override
    public View getPositiveView() {
        return positiveButton;
    }

    @Override
    public int getLayoutId() {
        return R.layout.layout_custom_permission_warning_dialog;
    }

    @Override
    public void initViews(@NonNull View view, @Nullable Bundle savedInstanceState) {
        titleView = view.findViewById(R.id.pms_title_tv);
        contentView = view.findViewById(R.id.pms_warning_content_tv);
        positiveButton = view.findViewById(R.id.pms_runtime_warning_positive_btn);
        negativeButton = view.findViewById(R.id.pms_runtime_warning_negative_btn);
        backgroundView = view.findViewById(R.id.pms_warning_bg_iv);

        updateViews();
    }

    private void updateViews() {
        // Each field is applied only when it is non-empty or non-null, so the layout default
        // remains for anything the config leaves out.
        if (uiConfig != null) {
            //以下为通过Config中配置的文字以及图片更新弹窗中的内容

            if (!TextUtils.isEmpty(uiConfig.title) && titleView != null) {
                titleView.setText(uiConfig.title);
            }

            if (!TextUtils.isEmpty(uiConfig.content)) {
                contentView.setText(uiConfig.content);
            }

            Drawable backgroundDrawable = uiConfig.background;
            if (backgroundDrawable != null && backgroundView != null) {
                backgroundView.setImageDrawable(backgroundDrawable);
            }

            if (!TextUtils.isEmpty(uiConfig.positiveText)) {
                positiveButton.setText(uiConfig.positiveText);
            }

        }
    }

    /**
     * Setting the config after initViews does not refresh the views, because updateViews is called
     * only from initViews.
     */
    public void setUiConfig(PermissionDialogInfo config) {
        this.uiConfig = config;
    }
}
