/*
 * Immutable request parameters for an interstitial ad, holding an ad-sense id and an extra string;
 * values are set on the nested Builder and copied into final fields when build() runs.
 */
package com.zalbevan.shell.sdk.interstitial;

import com.zalbevan.protocol.sdk.interstitial.IInterstitialParam;

public class InterstitialRequestParam implements IInterstitialParam {
    private final String adSenseId;
    private final String ext;

    private InterstitialRequestParam(Builder builder) {
        this.adSenseId = builder.adSenseId;
        this.ext = builder.ext;
    }

    @Override
    public String getAdSenseId() {
        return adSenseId;
    }

    @Override
    public String getExt() {
        return ext;
    }

    /**
     * Setters return the builder for chaining; unset fields stay null, and each build() creates a
     * new instance from the current values.
     */
    public static class Builder {
        private String adSenseId;
        private String ext;

        public InterstitialRequestParam build() {
            return new InterstitialRequestParam(this);
        }

        public Builder setAdSenseId(String adSenseId) {
            this.adSenseId = adSenseId;
            return this;
        }

        public Builder setExt(String ext) {
            this.ext = ext;
            return this;
        }
    }
}
