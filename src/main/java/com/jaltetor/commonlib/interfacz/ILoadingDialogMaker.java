package com.jaltetor.commonlib.interfacz;

import android.view.View;

public interface ILoadingDialogMaker {
    int getContentViewId();

    void bindContentView(View contentView);

    void startLoading();

    void stopLoading();

    void destory();
}
