/*
 * OkHttp DNS hook that first asks an HTTP DNS service for the host's IP and falls back to the
 * system resolver when the service is missing or returns no IP. A single lazily created instance
 * holds the service obtained from HttpDnsProvider.
 */
package com.zenretec.library.http.wrap;

import android.util.Log;

import com.alibaba.sdk.android.httpdns.HttpDnsService;
import com.zenretec.library.util.HttpDnsProvider;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Arrays;
import java.util.List;

import okhttp3.Dns;

/**
 * Desc: 实现 HttpDns 解析
 */

public class HttpDnsResolver implements Dns {

    private static HttpDnsResolver instance;
    HttpDnsService httpDnsService;

    private HttpDnsResolver() {
        httpDnsService = HttpDnsProvider.getHttpDnsService();
    }

    public static HttpDnsResolver getInstance() {
        if (instance == null) {
            instance = new HttpDnsResolver();
        }
        return instance;
    }

    @Override
    public List<InetAddress> lookup(String hostname) throws UnknownHostException {
        if (httpDnsService != null) {
            String ip = httpDnsService.getIpByHostAsync(hostname);
            if (ip != null) {
                // The IP is a literal, so getAllByName parses it rather than querying DNS and
                // returns that one address.
                List<InetAddress> inetAddresses = Arrays.asList(InetAddress.getAllByName(ip));
                Log.e("OkHttpDns", "inetAddresses:" + inetAddresses);
                return inetAddresses;
            }
        }
        return Dns.SYSTEM.lookup(hostname);
    }
}
