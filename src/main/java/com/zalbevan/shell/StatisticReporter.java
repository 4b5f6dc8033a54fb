/*
 * Sends plugin statistics through a WlbStatistic client configured once from AppConstants and the
 * channel id given at construction. The four-argument onStatistic records a property event with
 * page name, type and position, and the one-argument form sends a plain named event.
 */
package com.zalbevan.shell;

import android.text.TextUtils;

import com.zalbevan.shell.sdk.CloudSdk;
import com.galdetix.host.library.OnStatisticListener;
import com.statistic2345.IWlbClient;
import com.statistic2345.WlbStatistic;

/**
 * 统计管理
 */
public class StatisticReporter implements OnStatisticListener {

    private final IWlbClient client;

    public StatisticReporter(String channelId) {
        // Needs CloudSdk's context to be available when the reporter is constructed, since the
        // client is built here and kept for the object's lifetime.
        client = WlbStatistic.newClientBuilder(CloudSdk.getContext())
                .projectName(AppConstants.PROJECT_NAME)
                .appKey(AppConstants.APP_KEY)
                .versionName(AppConstants.SDK_VERSION_NAME)
                .versionCode(AppConstants.SDK_VERSION_CODE)
                .channel(channelId)
                .build();
    }

    @Override
    public void onStatistic(String pageName, String type, String position, String propName) {
        if (client != null) {
            client.newPropEvent(propName)
                    .pageName(pageName)
                    .type(type)
                    .position(position)
                    .send();
        }
    }

    @Override
    public void onStatistic(String eventName) {
        // Null or empty event names are dropped, while the four-argument overload does not check
        // propName.
        if (client != null && !TextUtils.isEmpty(eventName)) {
            client.onEvent(eventName);
        }
    }
}
