// Stand-in for the Alibaba HTTPDNS SDK (not served by any registry): resolves nothing, so callers fall back
// to the system DNS.
package com.alibaba.sdk.android.httpdns;

import android.content.Context;

import java.util.ArrayList;

public class HttpDns {
    private static final HttpDnsService SERVICE = new HttpDnsService() {
        @Override
        public String getIpByHostAsync(String host) {
            return null;
        }

        @Override
        public void setPreResolveHosts(ArrayList<String> hosts) {
        }
    };

    public static HttpDnsService getService(Context context, String accountId) {
        return SERVICE;
    }
}
