package com.jaltetor.upgradeui.widget.dialog;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.jaltetor.commonlib.interfacz.IDownloadingDialogMaker;
import com.jaltetor.upgradeui.R;

/**
 * Download progress: a bar, the percent and a button that hides the dialog.
 */
public class DefaultDownloadingDialogMaker implements IDownloadingDialogMaker {
    protected View contentView;

    @Override
    public int getContentViewId() {
        return R.layout.update2345_downloading_dialog;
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
    public TextView getDownloadTextView() {
        return contentView == null ? null : (TextView) contentView.findViewById(R.id.update2345_tv_progress);
    }

    @Override
    public ProgressBar getDownloadProgressView() {
        return contentView == null ? null : (ProgressBar) contentView.findViewById(R.id.update2345_progress_bar);
    }

    @Override
    public void destory() {
        contentView = null;
    }
}
