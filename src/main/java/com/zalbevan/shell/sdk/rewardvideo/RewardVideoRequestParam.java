package com.zalbevan.shell.sdk.rewardvideo;

import com.zalbevan.protocol.sdk.rewardvideo.IRewardVideoRequestParam;

/**
 * Immutable once built; unset fields stay null.
 */
public class RewardVideoRequestParam implements IRewardVideoRequestParam {
    private final String adSenseId;

    private RewardVideoRequestParam(Builder builder) {
        this.adSenseId = builder.adSenseId;
    }

    @Override
    public String getAdSenseId() {
        return adSenseId;
    }

    public static class Builder {
        private String adSenseId;

        public RewardVideoRequestParam build() {
            return new RewardVideoRequestParam(this);
        }

        public Builder setAdSenseId(String adSenseId) {
            this.adSenseId = adSenseId;
            return this;
        }
    }
}
