// Stand-in for Umeng analytics (not served by any registry): records nothing.
package com.umeng.analytics;

import android.content.Context;

public class MobclickAgent {
    public enum PageMode {
        AUTO, MANUAL, LEGACY_AUTO, LEGACY_MANUAL
    }

    public static void setPageCollectionMode(PageMode mode) {
    }

    public static void onEvent(Context context, String event) {
    }

    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }
}
