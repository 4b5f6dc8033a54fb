package com.zenretec.ui.dumpclean.pic;

import com.zenretec.ui.dumpclean.MVPView;

public interface PicCleanView extends MVPView {
    void showLoading();

    void hideLoading();

    void startAnim();

    void stopAnim(boolean updateDate);

    void updateData(boolean scanning);
}
