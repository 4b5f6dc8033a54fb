/*
 * Opens a promotion through a deep link, or falls back to an in-app web page. showAd calls
 * isTargetAppReady; if it passes, showAdOrFallback tries the deep link in channelId, and otherwise
 * openWebView starts BridgeWebViewActivity with horseUrl. A deep link that opens clears the
 * first-show flag in CleanConfig, so later isTargetAppReady calls fail and go straight to the web
 * page.
 */
package com.app.core;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.zenretec.library.util.statistic.StatisticEvent;
import com.zenretec.library.util.statistic.StatisticSpec;
import com.zenretec.ui.base.activity.bridge.BridgeWebViewActivity;
import com.zenretec.util.ActivityUtils;
import com.zenretec.util.AdUtils;
import com.zenretec.util.CleanConfig;

public class AdLauncher {
    
    private String targetPackage = "com.jingdong.app.mall";
    
    /**
     * Read once when the launcher is constructed, so later changes in CleanConfig are not seen by
     * this instance.
     */
    private String channelId = CleanConfig.getResidentAdDeeplink();
    
    private String horseUrl = "https://interaction.clotfun.online/horse?appkey=YOUR_APP_KEY&adSpaceKey=YOUR_AD_SPACE_KEY&from=H5&1=1";

    private void openWebView(Activity activity) {
        if (ActivityUtils.isActivityDestroyed(activity)) {
            return;
        }
        if (TextUtils.isEmpty(horseUrl)) {
            return;
        }
        Intent intent = new Intent(activity, BridgeWebViewActivity.class);
        intent.putExtra("url", horseUrl);
        activity.startActivity(intent);
    }
    
    public boolean isTargetAppReady() {
        return !TextUtils.isEmpty(channelId)
            && !TextUtils.isEmpty(targetPackage)
            && CleanConfig.isFristShowAppDeeplinkAd()
            && DensityUtil.isAppInstalled(targetPackage);
    }
    
    public void showAd(Activity activity, StatisticEvent statisticEvent) {
        if (ActivityUtils.isActivityDestroyed(activity)) {
            return;
        }
        if (isTargetAppReady()) {
            showAdOrFallback(activity, statisticEvent);
        } else {
            openWebView(activity);
        }
    }
    
    public void showAdOrFallback(Activity activity, StatisticEvent statisticEvent) {
        if (ActivityUtils.isActivityDestroyed(activity)) {
            return;
        }
        // The flag is cleared and the event sent only after the link opens; a null event is
        // skipped.
        if (AdUtils.openDeepLink(activity, channelId)) {
            CleanConfig.setFristShowAppDeeplinkAd(false);
            if (statisticEvent != null) {
                StatisticSpec.sendNewEvent(statisticEvent);
            }
        } else {
            openWebView(activity);
        }
    }
}
