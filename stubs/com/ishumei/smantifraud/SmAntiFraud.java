// Stand-in for the Shumei anti-fraud SDK (not served by any registry): takes its options and collects no device
// fingerprint, so there is no device id.
package com.ishumei.smantifraud;

import android.content.Context;

public class SmAntiFraud {

    public static void create(Context context, SmOption option) {
    }

    public static String getDeviceId() {
        return null;
    }

    public static class SmOption {
        private String organization;
        private String appId;
        private String publicKey;
        private String area;
        private String url;
        private String confUrl;

        public void setOrganization(String organization) {
            this.organization = organization;
        }

        public void setAppId(String appId) {
            this.appId = appId;
        }

        public void setPublicKey(String publicKey) {
            this.publicKey = publicKey;
        }

        public void setArea(String area) {
            this.area = area;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public void setConfUrl(String confUrl) {
            this.confUrl = confUrl;
        }
    }
}
