package com.jaltetor.upgradecore.callback;

/**
 * The downloading dialog, as the download engine drives it.
 */
public interface DialogCallback {
    void setProgress(int progress);

    void onClose();
}
