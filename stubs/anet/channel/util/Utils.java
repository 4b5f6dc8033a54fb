// Stand-in for the Alibaba network layer (anet.channel, not served by any registry): no long-lived session is
// opened, so requests fall back to their plain HTTP path.
package anet.channel.util;

public class Utils {
    /** No network quality is measured here: timeouts keep their plain value. */
    public static float getNetworkTimeFactor() {
        return 1.0f;
    }
}
