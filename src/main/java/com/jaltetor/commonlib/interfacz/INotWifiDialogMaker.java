package com.jaltetor.commonlib.interfacz;

import android.view.View;
import android.widget.TextView;

public interface INotWifiDialogMaker {
    int getContentViewId();

    void bindContentView(View contentView);

    TextView getConfirmView();

    View getCancelView();

    void destory();
}
