// Stand-in for Alibaba HTTPDNS SDK (not served by any registry): resolves nothing, callers fall back to the system DNS.
package com.alibaba.sdk.android.httpdns;

public class HttpDnsService {
}
