// Stand-in for the JD ad SDK (not served by any registry): no ad is served, callbacks report that.
package com.jd.ad.sdk.work;

public class JadPlacementParams {
    public static class Builder {
        public Builder setPlacementId(String placementId) { return this; }
        public Builder setTolerateTime(float seconds) { return this; }
        public Builder setSize(float width, float height) { return this; }
        public Builder setCloseHide(boolean hide) { return this; }
        public Builder setSplashAdClickAreaType(int type) { return this; }
        public Builder setSkipTime(int seconds) { return this; }

        public JadPlacementParams build() {
            return new JadPlacementParams();
        }
    }
}
