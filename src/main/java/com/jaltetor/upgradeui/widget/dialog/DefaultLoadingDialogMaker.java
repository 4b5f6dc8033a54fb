package com.jaltetor.upgradeui.widget.dialog;

import android.view.View;

import com.jaltetor.commonlib.interfacz.ILoadingDialogMaker;
import com.jaltetor.upgradeui.R;

/**
 * Shown while the update check runs: a spinning progress.
 */
public class DefaultLoadingDialogMaker implements ILoadingDialogMaker {
    private View progressView;

    @Override
    public int getContentViewId() {
        return R.layout.update2345_loading_dialog;
    }

    @Override
    public void bindContentView(View contentView) {
        progressView = contentView.findViewById(R.id.update2345_loading_progress);
    }

    @Override
    public void startLoading() {
        if (progressView != null) {
            progressView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void stopLoading() {
        if (progressView != null) {
            progressView.setVisibility(View.GONE);
        }
    }

    @Override
    public void destory() {
        progressView = null;
    }
}
