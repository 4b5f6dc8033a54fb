// Stand-in for the Alibaba network layer (anet.channel, not served by any registry): no long-lived session is
// opened, so requests fall back to their plain HTTP path.
package anet.channel.request;

import anet.channel.statist.RequestStatistic;
import anet.channel.util.HttpUrl;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class Request {
    private final HttpUrl httpUrl;
    private final String method;
    private final BodyEntry body;
    private final Map<String, String> headers;
    private final Map<String, String> params;
    private final String charset;
    private final int readTimeout;
    private final int connectTimeout;
    private final boolean redirectEnable;
    private final int redirectTimes;
    private final String bizId;
    private final String seq;
    private final RequestStatistic statistic;

    private Request(Builder b) {
        httpUrl = b.url;
        method = b.method;
        body = b.body;
        headers = b.headers;
        params = b.params;
        charset = b.charset;
        readTimeout = b.readTimeout;
        connectTimeout = b.connectTimeout;
        redirectEnable = b.redirectEnable;
        redirectTimes = b.redirectTimes;
        bizId = b.bizId;
        seq = b.seq;
        statistic = b.statistic;
    }

    public HttpUrl getHttpUrl() { return httpUrl; }
    public String getUrlString() { return httpUrl.toString(); }
    public Map<String, String> getHeaders() { return Collections.unmodifiableMap(headers); }

    public static class Builder {
        private HttpUrl url;
        private String method = "GET";
        private BodyEntry body;
        private Map<String, String> headers = new HashMap<>();
        private Map<String, String> params;
        private String charset = "UTF-8";
        private int readTimeout;
        private int connectTimeout;
        private boolean redirectEnable = true;
        private int redirectTimes;
        private String bizId;
        private String seq;
        private RequestStatistic statistic;

        public Builder setUrl(HttpUrl url) { this.url = url; return this; }
        public Builder setMethod(String method) { if (method != null) this.method = method; return this; }
        public Builder setBody(BodyEntry body) { this.body = body; return this; }
        public Builder setHeaders(Map<String, String> headers) { if (headers != null) this.headers = headers; return this; }
        public Builder setParams(Map<String, String> params) { this.params = params; return this; }
        public Builder setCharset(String charset) { this.charset = charset; return this; }
        public Builder setReadTimeout(int ms) { this.readTimeout = ms; return this; }
        public Builder setConnectTimeout(int ms) { this.connectTimeout = ms; return this; }
        public Builder setRedirectEnable(boolean enable) { this.redirectEnable = enable; return this; }
        public Builder setRedirectTimes(int times) { this.redirectTimes = times; return this; }
        public Builder setBizId(Object bizId) { this.bizId = String.valueOf(bizId); return this; }
        public Builder setSeq(String seq) { this.seq = seq; return this; }
        public Builder setRequestStatistic(RequestStatistic statistic) { this.statistic = statistic; return this; }

        public Request build() {
            if (url == null) throw new IllegalArgumentException("url is null");
            return new Request(this);
        }
    }
}
