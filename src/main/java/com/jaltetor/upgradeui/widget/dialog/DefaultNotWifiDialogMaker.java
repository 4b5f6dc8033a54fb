package com.jaltetor.upgradeui.widget.dialog;

import android.view.View;
import android.widget.TextView;

import com.jaltetor.commonlib.interfacz.INotWifiDialogMaker;
import com.jaltetor.upgradeui.R;

/**
 * Asks before downloading over mobile data.
 */
public class DefaultNotWifiDialogMaker implements INotWifiDialogMaker {
    protected View contentView;

    @Override
    public int getContentViewId() {
        return R.layout.update2345_not_wifi_dialog;
    }

    @Override
    public void bindContentView(View contentView) {
        this.contentView = contentView;
    }

    @Override
    public TextView getConfirmView() {
        return contentView == null ? null : (TextView) contentView.findViewById(R.id.update2345_tv_confirm);
    }

    @Override
    public View getCancelView() {
        return contentView == null ? null : contentView.findViewById(R.id.update2345_tv_cancel);
    }

    @Override
    public void destory() {
        contentView = null;
    }
}
