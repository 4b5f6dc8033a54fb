package com.jaltetor.upgradeui.widget.dialog;

import android.view.View;
import android.widget.TextView;

import com.jaltetor.commonlib.interfacz.IUpgradeDialogMaker;
import com.jaltetor.upgradeui.R;

/**
 * The update dialog's default look: title, update log, confirm, cancel and ignore buttons.
 */
public class DefaultUpgradeDialogMaker implements IUpgradeDialogMaker {
    protected View contentView;

    @Override
    public int getContentViewId() {
        return R.layout.update2345_upgrade_dialog;
    }

    @Override
    public void bindContentView(View contentView) {
        this.contentView = contentView;
    }

    @Override
    public TextView getVersionTiTleView() {
        return contentView == null ? null : (TextView) contentView.findViewById(R.id.update2345_tv_title);
    }

    @Override
    public View getDownloadFinishView() {
        return contentView == null ? null : contentView.findViewById(R.id.update2345_tv_download_finish);
    }

    @Override
    public TextView getContentView() {
        return contentView == null ? null : (TextView) contentView.findViewById(R.id.update2345_tv_content);
    }

    @Override
    public TextView getConfirmView() {
        return contentView == null ? null : (TextView) contentView.findViewById(R.id.update2345_tv_confirm);
    }

    @Override
    public String getFreeFlowConfirmContent() {
        return "";
    }

    @Override
    public View getCancelView() {
        return contentView == null ? null : contentView.findViewById(R.id.update2345_tv_cancel);
    }

    @Override
    public View getIgnoreVersionView() {
        return contentView == null ? null : contentView.findViewById(R.id.update2345_tv_ignore);
    }

    @Override
    public void destory() {
        contentView = null;
    }
}
