// Stand-in for the Kuaishou ad SDK (not served by any registry): no ad is served, callbacks report that.
package com.kwad.sdk.api;

public abstract class KsCustomController {
    public boolean canReadLocation() {
        return false;
    }
}
