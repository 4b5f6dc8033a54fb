package com.zenretec.ui.navigation;

/**
 * A screen that can keep the splash ad from showing when the app returns to it.
 */
public interface InterceptLauncher {

    boolean interceptLauncherAd();
}
