package com.zenretec.ui.dumpclean.deepclean;

public interface OnSelectStatusListener {
    void onStatusChange();
}
