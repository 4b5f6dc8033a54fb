// Stand-in for the Alibaba network layer (anet.channel, not served by any registry): no long-lived session is
// opened, so requests fall back to their plain HTTP path.
package anet.channel.strategy.utils;

import java.util.regex.Pattern;

/** Address checks: a is a literal IPv4 address, b a literal IPv6 one. */
public class c {
    private static final Pattern IPV4 = Pattern.compile(
            "^((25[0-5]|2[0-4]\\d|1\\d\\d|[1-9]?\\d)\\.){3}(25[0-5]|2[0-4]\\d|1\\d\\d|[1-9]?\\d)$");
    private static final Pattern IPV6 = Pattern.compile("^[0-9a-fA-F:.]+$");

    public static boolean a(String host) {
        return host != null && IPV4.matcher(host).matches();
    }

    public static boolean b(String host) {
        return host != null && host.indexOf(':') >= 0 && IPV6.matcher(host).matches();
    }
}
