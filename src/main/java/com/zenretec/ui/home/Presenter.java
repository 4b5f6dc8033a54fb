package com.zenretec.ui.home;

/**
 * A screen's presenter, told of its screen's lifecycle.
 */
public interface Presenter {

    void onResume();

    void onPause();

    void onDestroy();
}
