package com.zenretec.ui.scroll;

public interface OnItemExposeListener {
    /**
     * The item at position came into view (visible true) or left it.
     */
    void onItemViewVisible(boolean visible, int position);
}
