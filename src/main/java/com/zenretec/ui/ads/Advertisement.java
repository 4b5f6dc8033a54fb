package com.zenretec.ui.ads;

import com.zenretec.library.util.statistic.StatisticEvent;

/**
 * Whether an ad position may show now, and its show count and statistic events.
 */
public interface Advertisement {

    boolean canShowSwitchOn();

    String getAdDeepLink();

    int getAdIntervalDay();

    String getAdsShowTimes();

    int getAdsShowTimesLimit();

    boolean isOutOfIntervalDay();

    boolean isOutOfShowTimesLimit();

    void setAdsShowTimes(String showTimes);

    void updateScreenShowTimes();

    StatisticEvent getClickEvent();

    StatisticEvent getShowEvent();
}
