// Stand-in for the 2345 statistics SDK (not served by any registry): a statistics client; events are accepted and
// dropped.
package com.statistic2345;

import org.json.JSONObject;

public interface IWlbClient {

    void setVersionCode(int versionCode);

    void setVersionName(String versionName);

    void setPassId(String passId);

    WlbPropEvent newPropEvent(String eventId);

    void onEvent(String eventId);

    void onSelfDefinedEvent(JSONObject event);

    void onSdkLaunch();

    void reportError(String tag, String message);
}
