/*
 * Holds the default APK download folder on external storage and a key-hash string.
 */
package com.zenretec.os;

import com.zenretec.library.util.CommonConstants;

public interface MConstants {
    String DEFAULT_MARKET_SUBDIR = CommonConstants.SDCard + "/章鱼清理大师/apk";

    String KEY_HASH = "YOUR_KEY_HASH";
}
