// Stand-in for the JD ad SDK (not served by any registry): no ad is served, callbacks report that.
package com.jd.ad.sdk.widget;

import com.jd.ad.sdk.JadLocation;

public abstract class JadCustomController {
    public boolean isCanUseLocation() {
        return false;
    }

    public JadLocation getJadLocation() {
        return null;
    }

    public boolean isCanUsePhoneState() {
        return false;
    }

    public String getDevImei() {
        return null;
    }

    public String getOaid() {
        return null;
    }
}
