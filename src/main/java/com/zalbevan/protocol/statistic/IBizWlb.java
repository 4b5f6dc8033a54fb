package com.zalbevan.protocol.statistic;

import android.content.Context;

/**
 * 统计能力
 */
public interface IBizWlb {
    void init(Context context, IWlbStatisticParams params);

    void postEvent(String eventKey, String type, String pageName, String position);

    void postEventNow(String eventKey, String type, String pageName, String position);

    void postEvent(String eventKey);

    void onSdkLaunch();

    void reportError(String tag, Throwable throwable);

    String getWlbQUid();

    String getWlbUid();

    String getOaid();
}
