// Stand-in for the Sigmob ad SDK (com.wind.windad, not served by any registry): no ad is served, callbacks report that.
package com.wind.windad.rewardedVideo;

public class WindRewardInfo {
    private final boolean complete;

    public WindRewardInfo(boolean complete) {
        this.complete = complete;
    }

    public boolean isComplete() {
        return complete;
    }
}
