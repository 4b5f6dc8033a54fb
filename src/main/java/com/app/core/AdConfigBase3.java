/*
 * Supplies fixed ad-slot settings and serves as its own AdConfig, since createConfig returns this
 * instance. The deep-link and show-count keys are null and the show limit is 0, so only the
 * inherited checks in isAdEnabled decide whether the ad appears.
 */
package com.app.core;

import com.zenretec.ui.ads.AdConfig;
import com.zenretec.ui.ads.AdvertisementBase;

public abstract class AdConfigBase3 extends AdvertisementBase implements AdConfig {


    @Override
    protected String getPosition() {
        return "unionAD";
    }

    @Override
    protected String getPageName() {
        return "cleanFinish";
    }

    @Override
    public String getAdShowDeepLinkKey() {
        return null;
    }

    @Override
    public String getAdShowTimesKey() {
        return null;
    }

    @Override
    public String getAdLimitTimesKey() {
        return null;
    }

    @Override
    public int getAdLimitShowTimes() {
        return 0;
    }

    @Override
    public boolean isAdEnabled() {
        // The ad is on only when the show switch is on, the interval-day check passes and the user
        // is not a member.
        return canShowSwitchOn() && isOutOfIntervalDay() && !isMember();
    }

    @Override
    protected AdConfig createConfig() {
        return this;
    }

    @Override
    public String createDefDeepLink() {
        return null;
    }
}
