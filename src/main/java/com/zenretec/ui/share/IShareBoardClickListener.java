package com.zenretec.ui.share;

public interface IShareBoardClickListener {
    /**
     * id is the view id of the share target that was tapped.
     */
    void onShareBtnClick(int id);
}
