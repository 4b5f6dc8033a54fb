// Stand-in for the Alibaba network layer (anet.channel, not served by any registry): no long-lived session is
// opened, so requests fall back to their plain HTTP path.
package anet.channel.statist;

public class RequestStatistic {
    public final String host;
    public final String bizId;
    public String url;
    public long connWaitTime;
    public boolean spdyRequestSend;
    public int retryTimes;

    public RequestStatistic(String host, String bizId) {
        this.host = host;
        this.bizId = bizId;
    }
}
