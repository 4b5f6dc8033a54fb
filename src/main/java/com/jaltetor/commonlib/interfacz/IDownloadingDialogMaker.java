package com.jaltetor.commonlib.interfacz;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

public interface IDownloadingDialogMaker {
    int getContentViewId();

    void bindContentView(View contentView);

    TextView getConfirmView();

    TextView getDownloadTextView();

    ProgressBar getDownloadProgressView();

    void destory();
}
