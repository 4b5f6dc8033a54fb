// Stand-in for the Tencent GDT (Youlianghui) ad SDK (com.qq.e, not served by any registry): no ad is served; load
// calls report "no ad" (code 5004) through the listener's error callback.
package com.qq.e.comm.managers;

import android.content.Context;

public class GDTAdSdk {
    private static final Manager MANAGER = new Manager();

    public static void init(Context context, String appId) {
    }

    public static Manager getGDTAdManger() {
        return MANAGER;
    }

    public static class Manager {
        /**
         * No ad is served, so there is no buyer id for bidding
         */
        public String getBuyerId() {
            return null;
        }

        /**
         * No ad app is waiting to be opened or installed: no dialog is shown, the listener is never called
         */
        public int showOpenOrInstallAppDialog(DialogListener listener) {
            return 0;
        }
    }

    public interface DialogListener {
        void onButtonClick(int type);
    }
}
