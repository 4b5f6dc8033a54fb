// Stand-in for the JD ad SDK (not served by any registry): no ad is served, callbacks report that.
package com.jd.ad.sdk;

import android.app.Application;

public class JadYunSdk {
    public static void init(Application application, JadYunSdkConfig config) {
    }
}
