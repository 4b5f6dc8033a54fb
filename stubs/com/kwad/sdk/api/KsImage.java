// Stand-in for the Kuaishou ad SDK (not served by any registry): no ad is served, callbacks report that.
package com.kwad.sdk.api;

public interface KsImage {
    String getImageUrl();

    boolean isValid();
}
