// Stand-in for the Umeng push SDK (not served by any registry): registers nothing, delivers nothing.
package com.umeng.message.api;

public interface UPushAdApi {
    enum AdType {
        BANNER, NOTIFICATION
    }

    abstract class AdCallback {
        public void onShow(AdType adType) {
        }

        public void onClicked(AdType adType) {
        }

        public void onFailure(AdType adType, String message) {
        }
    }

    interface AdCloseListener {
        void onClosed(AdType adType);
    }
}
