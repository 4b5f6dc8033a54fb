package com.zenretec.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

/**
 * Ads that are deep links: checking that some app can open one, and opening it.
 */
public class AdUtils {

    private static Intent buildIntent(Context context, String deepLink) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(deepLink));
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        return intent;
    }

    public static boolean canOpenDeepLink(Context context, String deepLink) {
        if (context == null || TextUtils.isEmpty(deepLink)) {
            return false;
        }
        return buildIntent(context, deepLink).resolveActivity(context.getPackageManager()) != null;
    }

    /**
     * @return true when an app took the deep link
     */
    public static boolean openDeepLink(Context context, String deepLink) {
        if (!canOpenDeepLink(context, deepLink)) {
            return false;
        }
        try {
            context.startActivity(buildIntent(context, deepLink));
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    public static boolean showAd(Context context, String deepLink) {
        return openDeepLink(context, deepLink);
    }
}
