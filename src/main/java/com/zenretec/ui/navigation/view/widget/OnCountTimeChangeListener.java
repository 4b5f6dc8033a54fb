package com.zenretec.ui.navigation.view.widget;

/**
 * Told each second of a skip button's countdown, and when it ends.
 */
public interface OnCountTimeChangeListener {

    void onCountTimeChange(int second);

    void countDownFinished();
}
