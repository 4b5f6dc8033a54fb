/*
 * Abstract ad task that acts as its own AdConfig. It keeps an optional AdStatusListener set by
 * callers, reports an empty ad id, and builds a close statistic event.
 */
package com.app.core;

import com.zenretec.library.util.statistic.StatisticEvent;
import com.zenretec.ui.ads.AdConfig;
import com.zenretec.ui.ads.AdStatusListener;
import com.zenretec.ui.ads.AdvertisementBase;

public abstract class Task extends AdvertisementBase implements AdConfig {


    public void setStatusListener(AdStatusListener statusListener) {
        this.statusListener = statusListener;
    }

    private AdStatusListener statusListener;

    public AdStatusListener getStatusListener() {
        return statusListener;
    }

    @Override
    protected AdConfig createConfig() {
        return this;
    }

    @Override
    public String getAdId() {
        return "";
    }

    /**
     * Builds a "close" event with ad source "business". A null type is sent as an empty string,
     * and the page name and position come from this object's getters.
     */
    public StatisticEvent createCloseEvent() {
        return new StatisticEvent.Builder()
                .setActionId("close")
                .setType(this.type == null ? "" : this.type)
                .setPageName(getPageName())
                .setPosition(getPosition())
                .setAdSource("business")
                .build();
    }


}
