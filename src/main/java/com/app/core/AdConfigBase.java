package com.app.core;

import com.zenretec.library.util.statistic.StatisticEvent;
import com.zenretec.ui.ads.AdConfig;
import com.zenretec.ui.ads.AdStatusListener;
import com.zenretec.ui.ads.AdvertisementBase;

/**
 * Reward video ad that serves as its own AdConfig; the listener is read by RewardVideoManager.
 */
public abstract class AdConfigBase extends AdvertisementBase implements AdConfig {

    public AdStatusListener statusListener;

    public void setStatusListener(AdStatusListener statusListener) {
        this.statusListener = statusListener;
    }

    public void setStatisticType(String statisticType) {
        setType2(statisticType);
    }

    @Override
    protected AdConfig createConfig() {
        return this;
    }

    @Override
    public String getAdId() {
        return "";
    }

    public StatisticEvent getCloseEvent() {
        return new StatisticEvent.Builder()
                .setActionId("close")
                .setType(type == null ? "" : type)
                .setPageName(getPageName())
                .setPosition(getPosition())
                .setAdSource("business")
                .build();
    }
}
