package com.zenretec.ui.navigation.view;

import com.zenretec.ui.navigation.model.AdDataModel;

/**
 * The splash activity, as the splash fragment tells it what to show.
 */
public interface SplashView {

    void showDefaultSplash();

    void showMobileSplash(AdDataModel data);
}
