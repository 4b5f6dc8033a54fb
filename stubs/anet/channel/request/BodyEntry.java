// Stand-in for the Alibaba network layer (anet.channel, not served by any registry): no long-lived session is
// opened, so requests fall back to their plain HTTP path.
package anet.channel.request;

import java.io.IOException;
import java.io.OutputStream;

public interface BodyEntry {
    String getContentType();

    int writeTo(OutputStream out) throws IOException;
}
