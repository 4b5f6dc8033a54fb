// Stand-in for the Sigmob ad SDK (com.wind.windad, not served by any registry): no ad is served; load calls report
// "no ad" (code 200000) through the listener's error callback.
package com.wind.windad;

public class WindAdOptions {

    public WindAdOptions(String appId, String appKey) {
    }
}
