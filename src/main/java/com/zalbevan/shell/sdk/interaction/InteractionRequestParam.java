package com.zalbevan.shell.sdk.interaction;

import android.view.ViewGroup;

import com.zalbevan.protocol.sdk.interaction.IInteractionParam;

/**
 * Immutable once built; unset fields stay null or 0.
 */
public class InteractionRequestParam implements IInteractionParam {
    private final String adSenseId;
    private final ViewGroup container;
    private final int width;
    private final int height;
    private final long timeout;

    private InteractionRequestParam(Builder builder) {
        this.adSenseId = builder.adSenseId;
        this.container = builder.container;
        this.width = builder.width;
        this.height = builder.height;
        this.timeout = builder.timeout;
    }

    @Override
    public String getAdSenseId() {
        return adSenseId;
    }

    @Override
    public ViewGroup getContainer() {
        return container;
    }

    @Override
    public int getWidth() {
        return width;
    }

    @Override
    public int getHeight() {
        return height;
    }

    @Override
    public long getTimeout() {
        return timeout;
    }

    public static class Builder {
        private String adSenseId;
        private ViewGroup container;
        private int width;
        private int height;
        private long timeout;

        public InteractionRequestParam build() {
            return new InteractionRequestParam(this);
        }

        public Builder setAdSenseId(String adSenseId) {
            this.adSenseId = adSenseId;
            return this;
        }

        public Builder setContainer(ViewGroup container) {
            this.container = container;
            return this;
        }

        /**
         * 广告宽高，dp
         */
        public Builder setSize(int width, int height) {
            this.width = width;
            this.height = height;
            return this;
        }

        public Builder setTimeout(long timeout) {
            this.timeout = timeout;
            return this;
        }
    }
}
