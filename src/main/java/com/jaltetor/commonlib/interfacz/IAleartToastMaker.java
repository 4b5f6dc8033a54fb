package com.jaltetor.commonlib.interfacz;

import android.view.View;
import android.widget.TextView;

public interface IAleartToastMaker {
    int getContentViewId();

    void bindContentView(View contentView);

    TextView getTitleView();
}
