// Stand-in for the Sigmob ad SDK (com.wind.windad, not served by any registry): no ad is served, callbacks report that.
package com.wind.windad;

public class WindAdOptions {
    public WindAdOptions(String appId, String appKey) {
    }
}
