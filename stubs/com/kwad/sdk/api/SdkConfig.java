// Stand-in for the Kuaishou ad SDK (com.kwad.sdk, not served by any registry): no ad is served; load calls report
// "no ad" (code 40003) through the listener's error callback.
package com.kwad.sdk.api;

public class SdkConfig {

    public static class Builder {
        public Builder appId(String appId) {
            return this;
        }

        public Builder appName(String appName) {
            return this;
        }

        public Builder showNotification(boolean show) {
            return this;
        }

        public Builder debug(boolean debug) {
            return this;
        }

        public Builder customController(KsCustomController controller) {
            return this;
        }

        public SdkConfig build() {
            return new SdkConfig();
        }
    }
}
