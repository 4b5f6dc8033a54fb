// Stand-in for the Taobao ACCS push channel (not served by any registry): registers nothing.
package com.taobao.accs;

public class AccsClientConfig {
    private final String appKey;
    private final String appSecret;
    private final String tag;

    private AccsClientConfig(Builder builder) {
        appKey = builder.appKey;
        appSecret = builder.appSecret;
        tag = builder.tag;
    }

    public static class Builder {
        private String appKey;
        private String appSecret;
        private String tag;

        public Builder setAppKey(String appKey) {
            this.appKey = appKey;
            return this;
        }

        public Builder setAppSecret(String appSecret) {
            this.appSecret = appSecret;
            return this;
        }

        public Builder setTag(String tag) {
            this.tag = tag;
            return this;
        }

        public AccsClientConfig build() {
            return new AccsClientConfig(this);
        }
    }
}
