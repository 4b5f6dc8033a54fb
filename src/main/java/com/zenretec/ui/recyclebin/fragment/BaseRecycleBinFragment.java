/*
 * Base for recycle-bin tabs that holds the host's OnRecycleBinListener; subclasses report check
 * changes through notifyCheckChanged, which does nothing until setListener has supplied a
 * listener.
 */
package com.zenretec.ui.recyclebin.fragment;

import com.zenretec.library.ui.fragment.BaseFragment;
import com.zenretec.ui.recyclebin.OnRecycleBinListener;
import com.zenretec.ui.recyclebin.RecycleBinActivity;

import java.io.File;
import java.util.List;

public abstract class BaseRecycleBinFragment extends BaseFragment implements RecycleBinActivity.OnRecycleBinFrameListener {

    protected OnRecycleBinListener listener;

    protected void notifyCheckChanged(List<File> files, boolean isChecked) {
        if (listener != null) {
            listener.onCheckChanged(files, isChecked);
        }
    }

    public void setListener(OnRecycleBinListener listener) {
        this.listener = listener;
    }
}
