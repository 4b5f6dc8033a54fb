package com.app.core;

import com.zenretec.library.util.statistic.StatisticEvent;
import com.zenretec.ui.ads.AdConfig;
import com.zenretec.ui.ads.AdStatusListener;
import com.zenretec.ui.ads.AdvertisementBase;

/**
 * Interstitial (insert screen) ad that serves as its own AdConfig. Without a deep link the ad is
 * loaded from the SDK by its ad id.
 */
public abstract class AdConfigBase2 extends AdvertisementBase implements AdConfig {

    protected String statisticColumn;

    private AdStatusListener listener;

    public void setType(String type) {
        setType2(type);
        this.statisticColumn = type;
    }

    public AdStatusListener getListener() {
        return listener;
    }

    public void setListener(AdStatusListener listener) {
        this.listener = listener;
    }

    @Override
    protected AdConfig createConfig() {
        return this;
    }

    @Override
    public String createDefDeepLink() {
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
