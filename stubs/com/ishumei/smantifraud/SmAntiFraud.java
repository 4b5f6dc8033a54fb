// Stand-in for the Shumei anti-fraud SDK (not served by any registry): collects and sends nothing, so no
// device id is issued.
package com.ishumei.smantifraud;

import android.content.Context;

public class SmAntiFraud {
    public static class SmOption {
        public void setOrganization(String organization) { }
        public void setAppId(String appId) { }
        public void setPublicKey(String publicKey) { }
        public void setArea(String area) { }
        public void setUrl(String url) { }
        public void setConfUrl(String confUrl) { }
    }

    public static void create(Context context, SmOption option) {
    }

    public static String getDeviceId() {
        return "";
    }
}
