// Stand-in for the Kuaishou ad SDK (com.kwad.sdk, not served by any registry): no ad is served; load calls report
// "no ad" (code 40003) through the listener's error callback.
package com.kwad.sdk.api;

public class KsVideoPlayConfig {

    public static class Builder {
        public Builder showLandscape(boolean landscape) {
            return this;
        }

        public KsVideoPlayConfig build() {
            return new KsVideoPlayConfig();
        }
    }
}
