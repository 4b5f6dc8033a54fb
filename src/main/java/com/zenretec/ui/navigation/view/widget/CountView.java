package com.zenretec.ui.navigation.view.widget;

import android.view.View;

/**
 * The splash skip button with its countdown.
 */
public interface CountView {

    void addOnBtnClickListener(View.OnClickListener listener);

    void cancel();

    void hide();

    void notifyCountTimeChange(int remainSeconds);

    void setCanDisplay(boolean canDisplay);

    void setCountDownFinishListener(OnCountTimeChangeListener listener);

    void show();

    void startCountDown(long durationMs);
}
