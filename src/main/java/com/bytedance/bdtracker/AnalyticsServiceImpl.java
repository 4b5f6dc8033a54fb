/*
 * Adapts the onekit Analytics service to AppLog by forwarding each event name with its Bundle or
 * JSON parameters to the matching AppLog V3 event call.
 */
package com.bytedance.bdtracker;

import android.os.Bundle;

import com.bytedance.applog.AppLog;
import com.volcengine.onekit.service.Analytics;

import org.json.JSONObject;

public class AnalyticsServiceImpl implements Analytics {
    public void trackEvent(String eventName, Bundle params) {
        AppLog.onEventV3Bundle(eventName, params);
    }

    public void trackEventWithJson(String eventName, JSONObject params) {
        AppLog.onEventV3Object(eventName, params);
    }
}
