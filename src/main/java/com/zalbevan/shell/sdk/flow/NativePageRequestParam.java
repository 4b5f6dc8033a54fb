package com.zalbevan.shell.sdk.flow;

import com.zalbevan.protocol.sdk.flow.INativePageParam;

/**
 * Immutable once built; unset fields stay null.
 */
public class NativePageRequestParam implements INativePageParam {
    private final String adSenseId;

    private NativePageRequestParam(Builder builder) {
        this.adSenseId = builder.adSenseId;
    }

    @Override
    public String getAdSenseId() {
        return adSenseId;
    }

    public static class Builder {
        private String adSenseId;

        public NativePageRequestParam build() {
            return new NativePageRequestParam(this);
        }

        public Builder setAdSenseId(String adSenseId) {
            this.adSenseId = adSenseId;
            return this;
        }
    }
}
