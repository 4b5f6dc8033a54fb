// Stand-in for Volcengine OneKit (not served by any registry): the component registry the app log plugs into.
package com.volcengine.onekit.service;

import android.os.Bundle;

import org.json.JSONObject;

public interface Analytics {
    void trackEvent(String eventName, Bundle params);

    void trackEventWithJson(String eventName, JSONObject params);
}
