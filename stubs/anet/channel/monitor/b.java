// Stand-in for the Alibaba network layer (anet.channel, not served by any registry): no long-lived session is
// opened, so requests fall back to their plain HTTP path.
package anet.channel.monitor;

/** The network quality monitor: nothing is measured here, so the speed stays Fast. */
public class b {
    private static final b INSTANCE = new b();
    private volatile boolean running;

    public static b a() {
        return INSTANCE;
    }

    public int b() {
        return NetworkSpeed.Fast.getCode();
    }

    public double c() {
        return -1;
    }

    public void d() {
        running = true;
    }

    public void e() {
        running = false;
    }
}
