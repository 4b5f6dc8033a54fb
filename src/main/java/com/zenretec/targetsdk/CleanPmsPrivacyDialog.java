/*
 * Extends the SDK privacy dialog so that, after the base views are set up, the privacy text is
 * rebuilt from a shared resource and one caller-chosen phrase is made bold. Call setBoldText and
 * setUiConfig before initViews runs, or they have no effect.
 */
package com.zenretec.targetsdk;

import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.galdetix.permissionsdk.ui.dialog.PmsPrivacyDialog;
import com.app.core.PermissionDialogConfig;
import com.app.core.PrivacyAgreementUtil;
import com.zenretec.R;

/**
 * 目标适配隐私弹窗
 *
 */
public class CleanPmsPrivacyDialog extends PmsPrivacyDialog {

    /**
     * Phrase to make bold; null or empty leaves the base dialog's text untouched.
     */
    private String boldText = null;
    private PermissionDialogConfig uiConfig;

    @Override
    public void initViews(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.initViews(view, savedInstanceState);      //调用父类的封装代码实现基础功能

        if (view == null) {
            return;
        }

        TextView textView = view.findViewById(R.id.pms_privacy_content_tv);
        if (textView == null) {
            return;
        }

        // Any failure while rebuilding keeps the text the base class already set.
        try {
            if (!TextUtils.isEmpty(boldText)) {         //将指定文字加粗
                CharSequence text = textView.getText();
                if (text != null) {
                    String src = text.toString();
                    if (TextUtils.isEmpty(src)) {
                        return;
                    }
                    // The offset comes from the text currently shown but is applied to the freshly
                    // built builder, so both must hold the phrase at the same position. If the
                    // phrase is not found, the rebuilt text is shown without bold.
                    int index = src.indexOf(boldText);
                    //构建隐私政策内容，可在该位置对隐私协议文案进行自定义
                    SpannableStringBuilder builder = PrivacyAgreementUtil.buildPrivacyText(getContext(), R.string.pms_privacy_content, uiConfig, legacyClickListener);
                    if (index != -1) {
                        builder.setSpan(new StyleSpan(Typeface.BOLD), index, index + boldText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }

                    textView.setText(builder);
                }
            }
        } catch (Throwable e) {

        }
    }

    public void setBoldText(String text) {
        boldText = text;
    }

    public void setUiConfig(PermissionDialogConfig config) {
        uiConfig = config;
    }
}
