package com.zenretec.ui.dumpclean.main;

public interface MainCleanView {
    void refreshListView();

    void startAnim();

    void stopAnim();

    void updateData(long size);

    /**
     * 6 for the deep clean scan, 4 for the normal one.
     */
    default int getCleanMode() {
        return 4;
    }
}
