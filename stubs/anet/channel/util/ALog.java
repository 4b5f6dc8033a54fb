// Stand-in for the Alibaba network layer (anet.channel, not served by any registry): no long-lived session is
// opened, so requests fall back to their plain HTTP path.
package anet.channel.util;

import android.util.Log;

public class ALog {
    public static void i(String tag, String msg, String seq, Object... kv) {
        Log.i(tag, format(msg, seq, kv));
    }

    public static void e(String tag, String msg, String seq, Object... kv) {
        Log.e(tag, format(msg, seq, kv));
    }

    public static void e(String tag, String msg, String seq, Throwable t, Object... kv) {
        Log.e(tag, format(msg, seq, kv), t);
    }

    private static String format(String msg, String seq, Object... kv) {
        StringBuilder sb = new StringBuilder();
        if (seq != null) sb.append('[').append(seq).append("] ");
        sb.append(msg);
        for (int i = 0; i + 1 < kv.length; i += 2) sb.append(' ').append(kv[i]).append('=').append(kv[i + 1]);
        return sb.toString();
    }
}
