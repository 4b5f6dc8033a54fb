/*
 * Shows a pop-up interstitial from the home screen, using HomePauseScreenAd's pause time and its
 * isAdEnabled result, which is read once when this strategy is built.
 */
package com.app.core;

public class PopupAdStrategy extends AbsHomeStayHandler {
    private boolean adEnabled;

    public PopupAdStrategy() {
        super(HomePauseScreenAd.getPauseTime());
        adEnabled = (new HomePauseScreenAd()).isAdEnabled();
    }

    @Override
    protected boolean isStayConditionMet() {
        // Shows the ad on every call and always reports the condition as not met.
        InterstitialAdManager.show("pop-up", "");
        return false;
    }

    @Override
    protected boolean isStayAllowed() {
        return adEnabled;
    }

    @Override
    protected boolean canStayOnTab(int position) {
        // Only the tab at position 1 qualifies.
        return position == 1;
    }
}
