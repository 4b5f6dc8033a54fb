// Stand-in for the Alibaba HTTPDNS SDK (not served by any registry): resolves nothing, so callers fall back
// to the system DNS.
package com.alibaba.sdk.android.httpdns;

import java.util.ArrayList;

public interface HttpDnsService {
    String getIpByHostAsync(String host);

    void setPreResolveHosts(ArrayList<String> hosts);
}
