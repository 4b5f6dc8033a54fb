// Stand-in for the Tencent GDT ad SDK (com.qq.e, not served by any registry): no ad is served, callbacks report that.
package com.qq.e.comm.managers;

import android.content.Context;

public class GDTAdSdk {
    private static final GDTAdManager MANAGER = new GDTAdManager();

    public interface DialogClickListener {
        void onButtonClick(int type);
    }

    public static class GDTAdManager {
        public String getBuyerId() {
            return null;
        }

        /** No app waits to be opened or installed: no dialog is shown. */
        public int showOpenOrInstallAppDialog(DialogClickListener listener) {
            return 0;
        }
    }

    public static void init(Context context, String appId) {
    }

    public static GDTAdManager getGDTAdManger() {
        return MANAGER;
    }
}
