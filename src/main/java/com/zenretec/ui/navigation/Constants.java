/*
 * Shared launch-screen and ad settings: numeric request and display timeouts, the name of a
 * preferences file, and the keys stored in it. The interface only holds constants, so classes
 * reach them through the Constants name or by implementing it.
 */
package com.zenretec.ui.navigation;

public interface Constants {
    /**
     * Home and notification launches have their own request and display timeouts; the request
     * timeouts are the same and the display timeouts differ.
     */
    long REQUEST_TIMEOUT_FROM_HOME = 1500;
    long DISPLAY_TIMEOUT_FROM_HOME = 4000;
    long REQUEST_TIMEOUT_FROM_NOTIFICATION = 1500;
    long DISPLAY_TIMEOUT_FROM_NOTIFICATION = 3000;

    String SP_AD = "sp_ad";
    String KEY_PREPARE = "receiveprepare";
    String KEY_DONE = "receivedone";
    String SP_KEY_PARTNER = "key_partner";
    String SP_KEY_ENABLE = "key_enable";

    String SP_KEY_REQUEST_TIME = "key_request";
    String SP_KEY_DISPLAY_TIME = "key_display";
    String SP_KEY_REQUEST_OTHER_TIME = "key_request_other";
    String SP_KEY_DISPLAY_OTHER_TIME = "key_display_other";
    String SP_KEY_USE_DEFAULT = "key_use_default";

    String SP_KEY_SDK_HOT_INTERVAL_TIME = "key_sdk_hot_interval_time";
    String SP_KEY_SDK_SCREEN_INTERVAL_TIME = "key_sdk_screen_interval_time";

    String SP_KEY_SDK_HOT_WAIT_TIME = "key_sdk_hot_wait_time";
    String SP_KEY_SDK_SCREEN_WAIT_TIME = "key_sdk_screen_wait_time";





    /**
     * A key under the "sp_ad" preferences named by SP_AD.
     */
    String SP_KEY_AD = "key_ad";

    String SP_KEY_SDK_REQUEST_TIME = "key_sdk_request_time";
    String SP_KEY_SDK_OTHER_REQUEST_TIME = "key_sdk_other_request_time";

    /**
     * Defaults paired with the SDK request-time keys above.
     */
    long DEFAULT_SDK_REQUEST_TIME = 3000;
    long DEFAULT_SDK_OTHER_REQUEST_TIME = 1000;
    /**
     * Written as 5 * 1000, which gives 5000.
     */
    long DEFAULT_SDK_DISPLAY_TIME = 5 * 1000;
}
