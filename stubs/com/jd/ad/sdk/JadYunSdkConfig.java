// Stand-in for the JD (Jadyun) ad SDK (com.jd.ad.sdk, not served by any registry): no ad is served; load calls report
// "no ad" (the app's own code 2345203, "no ad returned") through the listener's error callback.
package com.jd.ad.sdk;

import com.jd.ad.sdk.widget.JadCustomController;

public class JadYunSdkConfig {

    public static class Builder {
        public Builder setAppId(String appId) {
            return this;
        }

        public Builder setEnableLog(boolean enable) {
            return this;
        }

        public Builder setCustomController(JadCustomController controller) {
            return this;
        }

        public JadYunSdkConfig build() {
            return new JadYunSdkConfig();
        }
    }
}
