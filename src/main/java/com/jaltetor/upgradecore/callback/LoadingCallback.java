package com.jaltetor.upgradecore.callback;

/**
 * The checking dialog, which the update engine stops when the check ends.
 */
public interface LoadingCallback {
    void onStop();
}
