// Stand-in for the JD ad SDK (not served by any registry): no ad is served, callbacks report that.
package com.jd.ad.sdk.model;

public interface IJadExtra {
    int getPrice();
}
