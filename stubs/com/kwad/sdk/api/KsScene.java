// Stand-in for the Kuaishou ad SDK (not served by any registry): no ad is served, callbacks report that.
package com.kwad.sdk.api;

public class KsScene {
    private final long posId;

    private KsScene(long posId) {
        this.posId = posId;
    }

    public long getPosId() {
        return posId;
    }

    public static class Builder {
        private final long posId;

        public Builder(long posId) {
            this.posId = posId;
        }

        public Builder adNum(int adNum) { return this; }
        public Builder action(int action) { return this; }
        public Builder width(int width) { return this; }
        public Builder height(int height) { return this; }
        public Builder setBackUrl(String backUrl) { return this; }

        public KsScene build() {
            return new KsScene(posId);
        }
    }
}
