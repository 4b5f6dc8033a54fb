package com.zenretec.ui.dumpclean.images.back;

public interface ImageBackView {
    void refreshListView();

    void startAnim();

    void stopAnim();

    void updateData(long size);

}
