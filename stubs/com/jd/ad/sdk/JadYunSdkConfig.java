// Stand-in for the JD ad SDK (not served by any registry): no ad is served, callbacks report that.
package com.jd.ad.sdk;

import com.jd.ad.sdk.widget.JadCustomController;

public class JadYunSdkConfig {
    public static class Builder {
        public Builder setAppId(String appId) { return this; }
        public Builder setEnableLog(boolean enable) { return this; }
        public Builder setCustomController(JadCustomController controller) { return this; }

        public JadYunSdkConfig build() {
            return new JadYunSdkConfig();
        }
    }
}
