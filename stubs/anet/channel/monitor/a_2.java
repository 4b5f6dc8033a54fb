// Stand-in for the Alibaba network layer (anet.channel, not served by any registry): no long-lived session is
// opened, so requests fall back to their plain HTTP path.
package anet.channel.monitor;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** The listeners of network quality changes. */
public class a_2 {
    private static final a_2 INSTANCE = new a_2();
    private final Map<INetworkQualityChangeListener, f> listeners = new ConcurrentHashMap<>();

    public static a_2 a() {
        return INSTANCE;
    }

    public void a(INetworkQualityChangeListener listener, f filter) {
        if (listener != null) listeners.put(listener, filter != null ? filter : new f());
    }

    public void a(INetworkQualityChangeListener listener) {
        if (listener != null) listeners.remove(listener);
    }
}
