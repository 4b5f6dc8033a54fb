// Stand-in for the JD ad SDK (not served by any registry): no ad is served, callbacks report that.
package com.jd.ad.sdk.model;

public class JadNativeSlot {
    public static class Builder {
        public Builder setPlacementId(String placementId) { return this; }
        public Builder setImageSize(int width, int height) { return this; }

        public JadNativeSlot build() {
            return new JadNativeSlot();
        }
    }
}
