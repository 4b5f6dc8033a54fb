package com.zenretec.ui.ads;

/**
 * The keys and defaults of one ad position: its switch, show-count limit, interval in days and
 * deep link, each read from CleanConfig under the key given here.
 */
public interface AdConfig {

    String getAdId();

    String getAdSwitchKey();

    boolean isSwitchDefaultON();

    String getAdLimitTimesKey();

    int getAdLimitShowTimes();

    String getAdShowTimesKey();

    String getAdShowDeepLinkKey();

    String createDefDeepLink();

    String getAdIntervalDayKey();

    int getAdIntervalDayDefault();
}
