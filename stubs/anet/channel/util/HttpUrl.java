// Stand-in for Alibaba ACCS network layer (anet.channel, not served by any registry): no session is opened.
package anet.channel.util;

public class HttpUrl {
}
