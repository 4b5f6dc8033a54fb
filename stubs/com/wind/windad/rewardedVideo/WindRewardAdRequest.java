// Stand-in for the Sigmob ad SDK (com.wind.windad, not served by any registry): no ad is served, callbacks report that.
package com.wind.windad.rewardedVideo;

import com.wind.windad.WindAdRequest;

import java.util.Map;

public class WindRewardAdRequest extends WindAdRequest {
    public WindRewardAdRequest(String placementId, String userId, Map<String, Object> options) {
        super(placementId, userId, options);
    }
}
