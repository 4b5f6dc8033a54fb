package com.galdetix.host.library;

/**
 * Receives the install, check and download events of one plugin.
 */
public interface OnStatisticListener {

    void onStatistic(String pageName, String type, String position, String propName);

    void onStatistic(String eventName);
}
