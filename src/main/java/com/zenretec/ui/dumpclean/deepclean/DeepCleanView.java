package com.zenretec.ui.dumpclean.deepclean;

public interface DeepCleanView {
    void refreshListView();

    void startAnim();

    void stopAnim();

    void updateData(long size);

    void expandGroup();
}
