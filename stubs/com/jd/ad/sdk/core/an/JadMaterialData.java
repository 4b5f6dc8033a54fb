// Stand-in for the JD ad SDK (not served by any registry): no ad is served, callbacks report that.
package com.jd.ad.sdk.core.an;

import java.util.List;

public interface JadMaterialData {
    String getAdTitle();

    String getAdDescription();

    List<String> getAdImages();
}
