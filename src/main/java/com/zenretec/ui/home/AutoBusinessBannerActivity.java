package com.zenretec.ui.home;

import android.content.Context;
import android.content.Intent;

import com.app.core.BusinessBannerHelper;
import com.zenretec.util.BackgroundLauncher;

/**
 * The auto-clean banner shown as the business banner, within the limits BusinessBannerHelper
 * keeps: a daily count, an interval and a switch.
 */
public class AutoBusinessBannerActivity extends AutoCleanBannerActivity {

    /**
     * @return false when the limits forbid the banner now; the caller then shows the plain banner
     */
    public static boolean launch(Context context, String from) {
        if (context == null || !BusinessBannerHelper.shouldShow()) {
            return false;
        }
        Intent intent = new Intent(context, AutoBusinessBannerActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra(EXTRA_FROM, from);
        BackgroundLauncher.startActivity(context, intent);
        BusinessBannerHelper.recordShowTime();
        BusinessBannerHelper.setTodayShowNumber(BusinessBannerHelper.getTodayShowNumber() + 1);
        return true;
    }
}
