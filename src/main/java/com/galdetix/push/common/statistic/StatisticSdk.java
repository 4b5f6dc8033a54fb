package com.galdetix.push.common.statistic;

import android.app.Application;

import com.statistic2345.IWlbClient;
import com.statistic2345.WlbStatistic;
import com.app.core.PushLogger;

/**
 * The push SDK's own statistics client, built once in init.
 */
public class StatisticSdk {

    private static final String PROJECT_NAME = "push_sdk";
    private static final String APP_KEY = "YOUR_STATISTIC_APP_KEY";
    private static IWlbClient client;

    public static void init(Application application, String versionName, int versionCode) {
        if (application == null || client != null) {
            return;
        }
        try {
            client = WlbStatistic.newClientBuilder(application)
                    .projectName(PROJECT_NAME)
                    .appKey(APP_KEY)
                    .versionName(versionName)
                    .versionCode(versionCode)
                    .channel(application.getPackageName())
                    .build();
        } catch (Throwable e) {
            PushLogger.error("StatisticSdk init fail: " + e);
        }
    }

    static IWlbClient getClient() {
        return client;
    }
}
