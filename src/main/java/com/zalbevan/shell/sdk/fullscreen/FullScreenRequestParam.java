package com.zalbevan.shell.sdk.fullscreen;

import com.zalbevan.protocol.sdk.fullscreen.IFullScreenParam;

/**
 * Immutable once built; unset fields stay null.
 */
public class FullScreenRequestParam implements IFullScreenParam {
    private final String adSenseId;

    private FullScreenRequestParam(Builder builder) {
        this.adSenseId = builder.adSenseId;
    }

    @Override
    public String getAdSenseId() {
        return adSenseId;
    }

    public static class Builder {
        private String adSenseId;

        public FullScreenRequestParam build() {
            return new FullScreenRequestParam(this);
        }

        public Builder setAdSenseId(String adSenseId) {
            this.adSenseId = adSenseId;
            return this;
        }
    }
}
