/*
 * Abstract ad configuration that returns itself from createConfig, with a fixed ad id. Show-count
 * keys, limits and deep-link values are null or 0, and setAdsShowTimes stores nothing. isAdEnabled
 * therefore depends only on the switch, the interval-day check and membership, with no show-count
 * limit.
 */
package com.app.core;

import com.zenretec.ui.ads.AdConfig;
import com.zenretec.ui.ads.AdvertisementBase;

public abstract class DefaultAdConfig extends AdvertisementBase implements AdConfig {

    @Override
    protected AdConfig createConfig() {
        return this;
    }

    @Override
    public String getAdId() {
        return "10075001";
    }

    @Override
    public String getAdsShowTimes() {
        return null;
    }

    @Override
    public void setAdsShowTimes(String adsShowTimes) {

    }

    @Override
    public String getAdLimitTimesKey() {
        return null;
    }

    @Override
    public String getAdShowTimesKey() {
        return null;
    }

    @Override
    public int getAdLimitShowTimes() {
        return 0;
    }

    @Override
    public int getAdsShowTimesLimit() {
        return 0;
    }

    @Override
    public boolean isAdEnabled() {
        return canShowSwitchOn() && isOutOfIntervalDay() && !isMember();
    }

    @Override
    public String getAdShowDeepLinkKey() {
        return null;
    }

    @Override
    public String getAdDeepLink() {
        return null;
    }

    @Override
    public String createDefDeepLink() {
        return null;
    }

}
