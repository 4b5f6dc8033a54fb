// Stand-in for the Alibaba network layer (anet.channel, not served by any registry): no long-lived session is
// opened, so requests fall back to their plain HTTP path.
package anet.channel.util;

import android.net.Uri;

/** A parsed http(s) URL whose scheme can be locked, or downgraded to http and locked. */
public class HttpUrl {
    private String scheme;
    private final String host;
    private final String urlWithoutScheme;
    private boolean schemeLocked;

    private HttpUrl(String scheme, String host, String urlWithoutScheme) {
        this.scheme = scheme;
        this.host = host;
        this.urlWithoutScheme = urlWithoutScheme;
    }

    public static HttpUrl parse(String url) {
        if (url == null) return null;
        Uri uri = Uri.parse(url.trim());
        String scheme = uri.getScheme();
        if (!"http".equalsIgnoreCase(scheme) && !"https".equalsIgnoreCase(scheme) || uri.getHost() == null) return null;
        String rest = url.trim().substring(scheme.length() + 1);
        return new HttpUrl(scheme.toLowerCase(), uri.getHost(), rest);
    }

    public String scheme() {
        return scheme;
    }

    public String host() {
        return host;
    }

    public void lockScheme() {
        schemeLocked = true;
    }

    public void downgradeSchemeAndLock() {
        scheme = "http";
        schemeLocked = true;
    }

    public boolean isSchemeLocked() {
        return schemeLocked;
    }

    /** The URL without its query. */
    public String simpleUrlString() {
        String full = toString();
        int q = full.indexOf('?');
        return q < 0 ? full : full.substring(0, q);
    }

    @Override
    public String toString() {
        return scheme + ":" + urlWithoutScheme;
    }
}
