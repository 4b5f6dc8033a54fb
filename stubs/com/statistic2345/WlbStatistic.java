// Stand-in for the 2345 statistics SDK (not served by any registry): builds clients whose events are accepted and
// dropped; the app's own client exists once init has run.
package com.statistic2345;

import android.app.Application;
import android.content.Context;

import org.json.JSONObject;

public class WlbStatistic {

    private static IWlbClient appClient;

    public static synchronized void init(Application application) {
        if (appClient == null) {
            appClient = newClientBuilder(application).build();
        }
    }

    public static synchronized IWlbClient getAppClient(Context context) {
        return appClient;
    }

    public static ClientBuilder newClientBuilder(Context context) {
        return new ClientBuilder();
    }

    public static class ClientBuilder {

        public ClientBuilder projectName(String projectName) {
            return this;
        }

        public ClientBuilder appKey(String appKey) {
            return this;
        }

        public ClientBuilder versionName(String versionName) {
            return this;
        }

        public ClientBuilder versionCode(int versionCode) {
            return this;
        }

        public ClientBuilder channel(String channel) {
            return this;
        }

        public IWlbClient build() {
            return new Client();
        }
    }

    private static class Client implements IWlbClient {

        @Override
        public void setVersionCode(int versionCode) {
        }

        @Override
        public void setVersionName(String versionName) {
        }

        @Override
        public void setPassId(String passId) {
        }

        @Override
        public WlbPropEvent newPropEvent(String eventId) {
            return new WlbPropEvent(eventId);
        }

        @Override
        public void onEvent(String eventId) {
        }

        @Override
        public void onSelfDefinedEvent(JSONObject event) {
        }

        @Override
        public void onSdkLaunch() {
        }

        @Override
        public void reportError(String tag, String message) {
        }
    }
}
