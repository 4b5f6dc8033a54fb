package com.zenretec.ui.ads;

/**
 * Told when an ad that was shown is closed.
 */
public interface AdStatusListener {

    void onAdClose();
}
