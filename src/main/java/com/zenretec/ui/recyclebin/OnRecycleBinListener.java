package com.zenretec.ui.recyclebin;

import java.io.File;
import java.util.List;

public interface OnRecycleBinListener {
    void onCheckChanged(List<File> changedInfos, boolean selected);

    void onPageDataEmpty(boolean empty);
}
