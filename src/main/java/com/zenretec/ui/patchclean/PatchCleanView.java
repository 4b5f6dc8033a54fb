package com.zenretec.ui.patchclean;

public interface PatchCleanView {
    void refreshListView();

    void startAnim();

    void stopAnim();

    void updateData(long size);

    void expandGroup();
}
