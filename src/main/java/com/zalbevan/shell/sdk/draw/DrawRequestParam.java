package com.zalbevan.shell.sdk.draw;

import com.zalbevan.protocol.sdk.draw.IDrawParam;

/**
 * Immutable once built; unset fields stay null.
 */
public class DrawRequestParam implements IDrawParam {
    private final String adSenseId;

    private DrawRequestParam(Builder builder) {
        this.adSenseId = builder.adSenseId;
    }

    @Override
    public String getAdSenseId() {
        return adSenseId;
    }

    public static class Builder {
        private String adSenseId;

        public DrawRequestParam build() {
            return new DrawRequestParam(this);
        }

        public Builder setAdSenseId(String adSenseId) {
            this.adSenseId = adSenseId;
            return this;
        }
    }
}
