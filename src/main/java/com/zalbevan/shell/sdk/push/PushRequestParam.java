package com.zalbevan.shell.sdk.push;

import com.zalbevan.protocol.sdk.push.IPushParam;

/**
 * Immutable once built; unset fields stay null.
 */
public class PushRequestParam implements IPushParam {
    private final String adSenseId;

    private PushRequestParam(Builder builder) {
        this.adSenseId = builder.adSenseId;
    }

    @Override
    public String getAdSenseId() {
        return adSenseId;
    }

    public static class Builder {
        private String adSenseId;

        public PushRequestParam build() {
            return new PushRequestParam(this);
        }

        public Builder setAdSenseId(String adSenseId) {
            this.adSenseId = adSenseId;
            return this;
        }
    }
}
