package com.jaltetor.commonlib.interfacz;

import android.view.View;
import android.widget.TextView;

public interface IUpgradeDialogMaker {
    int getContentViewId();

    void bindContentView(View contentView);

    TextView getVersionTiTleView();

    View getDownloadFinishView();

    TextView getContentView();

    TextView getConfirmView();

    /**
     * Confirm text when the package is already downloaded; empty for the SDK's own text.
     */
    String getFreeFlowConfirmContent();

    View getCancelView();

    View getIgnoreVersionView();

    void destory();
}
