package com.zalbevan.shell.sdk.flow;

import com.zalbevan.protocol.sdk.flow.INativeParam;

/**
 * Immutable once built; unset fields stay null.
 */
public class NativeRequestParam implements INativeParam {
    private final String adSenseId;

    private NativeRequestParam(Builder builder) {
        this.adSenseId = builder.adSenseId;
    }

    @Override
    public String getAdSenseId() {
        return adSenseId;
    }

    public static class Builder {
        private String adSenseId;

        public NativeRequestParam build() {
            return new NativeRequestParam(this);
        }

        public Builder setAdSenseId(String adSenseId) {
            this.adSenseId = adSenseId;
            return this;
        }
    }
}
