/*
 * A delete-confirmation dialog whose texts and listener may be set before or after creation:
 * values are kept in fields and reapplied in onCreate once the views exist. The delete button
 * calls the listener, if one is set, and then dismisses; the cancel button only dismisses.
 * onCreate also sizes the window width from the screen width.
 */
package com.zenretec.ui.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.zenretec.R;
import com.zenretec.library.util.DeviceInfo;

public class DelConfirmDialog extends Dialog {
    private TextView cancelButton;
    private CharSequence content;
    private TextView deleteButton;
    private OnDeleteListener deleteListener;
    private TextView descView;
    private CharSequence leftText;
    private Context context;
    private CharSequence rightText;
    private CharSequence title;
    private TextView titleView;

    public interface OnDeleteListener {
        void onDelete();
    }

    public DelConfirmDialog(@NonNull Context context) {
        super(context, R.style.dialog);
        this.context = context;
    }

    /**
     * Does nothing if the window or its attributes are missing.
     */
    private void setDialogWidth(int width) {
        Window window = getWindow();
        if (window != null) {
            WindowManager.LayoutParams attributes = window.getAttributes();
            if (attributes != null) {
                attributes.width = width;
                window.setAttributes(attributes);
            }
        }
    }

    /**
     * Before onCreate, descView is null and the text is only stored. Unlike the other texts, a
     * null or empty content is still applied.
     */
    public void setContent(CharSequence content) {
        this.content = content;
        if (this.descView != null) {
            this.descView.setText(content);
        }
    }

    public void setTexts(CharSequence content, CharSequence title, CharSequence leftText, CharSequence rightText) {
        setContent(content);
        this.title = title;
        this.leftText = leftText;
        this.rightText = rightText;
        // Title and button labels change only for non-empty values, so null or "" keeps whatever
        // the view already shows.
        if (!(this.titleView == null || TextUtils.isEmpty(title))) {
            this.titleView.setText(title);
        }
        if (!(this.cancelButton == null || TextUtils.isEmpty(leftText))) {
            this.cancelButton.setText(leftText);
        }
        if (this.deleteButton != null && !TextUtils.isEmpty(rightText)) {
            this.deleteButton.setText(rightText);
        }
    }

    public void setOnDeleteListener(OnDeleteListener onDeleteListener) {
        this.deleteListener = onDeleteListener;
    }

    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.dialog_delete_confirm);
        this.cancelButton = (TextView) findViewById(R.id.dialog_cancel);
        this.cancelButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                DelConfirmDialog.this.dismiss();
            }
        });
        this.deleteButton = (TextView) findViewById(R.id.dialog_del);
        this.deleteButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // The listener runs before dismiss, so it sees the dialog still showing. With no
                // listener, the button just dismisses.
                if (DelConfirmDialog.this.deleteListener != null) {
                    DelConfirmDialog.this.deleteListener.onDelete();
                }
                DelConfirmDialog.this.dismiss();
            }
        });
        this.descView = (TextView) findViewById(R.id.tv_desc);
        this.titleView = (TextView) findViewById(R.id.tv_title);
        // Reapplies values set before creation. setTexts calls setContent again with the same
        // content.
        setContent(this.content);
        setTexts(this.content, this.title, this.leftText, this.rightText);
        double screenWidth = DeviceInfo.getScreenWidth();
        Double.isNaN(screenWidth);
        // Width is 0.861 of the screen width, truncated: 1080 gives 929.88, which becomes 929.
        setDialogWidth((int) (screenWidth * 0.861d));
    }
}
