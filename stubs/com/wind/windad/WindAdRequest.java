// Stand-in for the Sigmob ad SDK (com.wind.windad, not served by any registry): no ad is served, callbacks report that.
package com.wind.windad;

import java.util.Map;

public class WindAdRequest {
    private final String placementId;

    public WindAdRequest(String placementId, String userId, Map<String, Object> options) {
        this.placementId = placementId;
    }

    public String getPlacementId() {
        return placementId;
    }
}
