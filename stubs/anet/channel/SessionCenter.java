// Stand-in for the Alibaba network layer (anet.channel, not served by any registry): no long-lived session is
// opened, so requests fall back to their plain HTTP path.
package anet.channel;

import anet.channel.entity.c;
import anet.channel.util.HttpUrl;

public class SessionCenter {
    /** No session can be opened here: the caller goes on without one. */
    public Session get(HttpUrl url, c connType, long timeoutMillis) {
        return null;
    }
}
