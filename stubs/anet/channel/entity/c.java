// Stand-in for the Alibaba network layer (anet.channel, not served by any registry): no long-lived session is
// opened, so requests fall back to their plain HTTP path.
package anet.channel.entity;

/** The kind of connection asked for. */
public class c {
    public static final c a = new c("long");
    public static final c b = new c("short");

    private final String name;

    private c(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return name;
    }
}
