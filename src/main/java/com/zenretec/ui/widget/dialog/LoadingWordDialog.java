/*
 * A loading dialog showing a message with an animated image. The animation starts after show and
 * stops after dismiss. The message given to setMessage is copied into its view only in onCreate.
 */
package com.zenretec.ui.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.zenretec.R;
import com.zenretec.ui.dumpclean.widget.LoadingAnimImageView;

public class LoadingWordDialog extends Dialog {
    private Context context;
    private CharSequence message;
    private TextView messageView;
    private LoadingAnimImageView loadingImage;

    public LoadingWordDialog(@NonNull Context context) {
        super(context, R.style.dialog);
    }

    /**
     * Skips a null message, leaving the layout's text, and does nothing before onCreate has found
     * the view.
     */
    private void updateMessage() {
        if (this.message != null && this.messageView != null) {
            this.messageView.setText(this.message);
        }
    }

    /**
     * Only stores the text. It reaches the screen in onCreate, so a call after creation does not
     * change the view.
     */
    public LoadingWordDialog setMessage(CharSequence message) {
        this.message = message;
        return this;
    }

    public void dismiss() {
        super.dismiss();
        if (this.loadingImage != null) {
            this.loadingImage.stopAnim();
        }
    }

    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.dialog_loading_word);
        this.loadingImage = (LoadingAnimImageView) findViewById(R.id.img_loading);
        this.messageView = (TextView) findViewById(R.id.tv_content);
        updateMessage();
    }

    public void show() {
        // super.show() runs onCreate on first show, so loadingImage is already looked up when
        // startAnim is reached.
        super.show();
        if (this.loadingImage != null) {
            this.loadingImage.startAnim();
        }
    }
}
