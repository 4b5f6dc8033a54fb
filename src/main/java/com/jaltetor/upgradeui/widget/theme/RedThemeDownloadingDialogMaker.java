package com.jaltetor.upgradeui.widget.theme;

import android.view.View;

import com.jaltetor.upgradecore.R;
import com.jaltetor.upgradeui.widget.dialog.DefaultDownloadingDialogMaker;

/**
 * The default look with the red theme's confirm button.
 */
public class RedThemeDownloadingDialogMaker extends DefaultDownloadingDialogMaker {

    @Override
    public void bindContentView(View contentView) {
        super.bindContentView(contentView);
        if (getConfirmView() != null) {
            getConfirmView().setBackgroundResource(R.drawable.update_retry_button_red_theme);
        }
    }
}
