package com.zenretec.ui.notifyclean;

public class CleanCountEvent {
    /**
     * How many captured notifications the clean removed.
     */
    public int count;
}
