// Stand-in for the JD (Jadyun) ad SDK (com.jd.ad.sdk, not served by any registry): no ad is served; load calls report
// "no ad" (the app's own code 2345203, "no ad returned") through the listener's error callback.
package com.jd.ad.sdk.widget;

import com.jd.ad.sdk.JadLocation;

public abstract class JadCustomController {

    public boolean isCanUseLocation() {
        return true;
    }

    public JadLocation getJadLocation() {
        return null;
    }

    public boolean isCanUsePhoneState() {
        return true;
    }

    public String getDevImei() {
        return null;
    }

    public String getOaid() {
        return null;
    }
}
