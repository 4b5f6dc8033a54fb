// Stand-in for the Kuaishou ad SDK (not served by any registry): no ad is served, callbacks report that.
package com.kwad.sdk.api;

public class SdkConfig {
    public static class Builder {
        public Builder appId(String appId) { return this; }
        public Builder appName(String appName) { return this; }
        public Builder showNotification(boolean show) { return this; }
        public Builder debug(boolean debug) { return this; }
        public Builder customController(KsCustomController controller) { return this; }

        public SdkConfig build() {
            return new SdkConfig();
        }
    }
}
