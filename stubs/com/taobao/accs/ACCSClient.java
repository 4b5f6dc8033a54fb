// Stand-in for the Taobao ACCS push channel (not served by any registry): registers nothing.
package com.taobao.accs;

import android.content.Context;

public class ACCSClient {
    public static void init(Context context, AccsClientConfig config) {
    }
}
