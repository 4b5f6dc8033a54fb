/*
 * Forwards the context and app key to WlbInfoUtils.getWlbUid and returns its result unchanged.
 */
package com.app.core;

import android.content.Context;

import com.statistic2345.WlbInfoUtils;

public class WlbUidProvider {
    public static String getWlbUid(Context context, String appKey) {
        return WlbInfoUtils.getWlbUid(context, appKey);
    }
}
