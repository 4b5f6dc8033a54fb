package com.zenretec.ui.dumpclean.tencent.view;

import com.zenretec.ui.dumpclean.MVPView;

public interface TencentCleanView extends MVPView {
    void updateData(long totalSize);

    void showLoading();

    void hideLoading();

    void refreshListView();

    void dataChangeWhenDelete(boolean flag);

    void showAdView();

    void showHeadShrinkAnim();

    void startAnim();

    void stopAnim();
}
