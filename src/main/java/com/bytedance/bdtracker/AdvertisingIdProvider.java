/*
 * Resolves the Google advertising ID once and keeps it in a static cache. A lock guards the lookup
 * so concurrent callers share one fetch. A fresh ID from Play services is written to the config
 * preferences under "google_aid" when it differs from the stored one. The stored value is used
 * when the client returns nothing or fails.
 */
package com.bytedance.bdtracker;

import android.content.Context;
import android.text.TextUtils;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;

/**
 * 谷歌广告id（即GAID）
 */
public class AdvertisingIdProvider {
    public static volatile String cachedAdId = null;

    public static String getAdvertisingId(Context context, PrefsHolder prefsHolder) {
        // The second emptiness check inside the lock returns the value another thread cached while
        // this one waited.
        if (TextUtils.isEmpty(cachedAdId)) {
            synchronized (AdvertisingIdProvider.class) {
                if (!TextUtils.isEmpty(cachedAdId)) {
                    return cachedAdId;
                }

                String googleAdId = null;
                try {
                    AdvertisingIdClient.Info adInfo = AdvertisingIdClient.getAdvertisingIdInfo(context);
                    if (adInfo != null) {
                        googleAdId = adInfo.getId();
                    }
                } catch (Throwable e) {
                    // For class not found error or class error
                    if (!(e instanceof ClassNotFoundException)
                            && !(e instanceof NoClassDefFoundError)) {
                        Logger.error("", e);
                    }
                }

                if (TextUtils.isEmpty(googleAdId)) {
                    googleAdId = prefsHolder.configPrefs.getString("google_aid", null);
                } else {
                    String oldGoogleAdId = prefsHolder.configPrefs.getString("google_aid", null);
                    if (!TextUtils.equals(oldGoogleAdId, googleAdId) && !TextUtils.isEmpty(googleAdId)) {
                        prefsHolder.configPrefs.edit().putString("google_aid", googleAdId).apply();
                    }
                }
                // If both the client and the preferences give nothing, the cache stays empty, so
                // the next call tries the whole lookup again.
                cachedAdId = googleAdId;
            }
        }

        return cachedAdId;
    }
}
