/*
 * Shows a native express ad for the weatherPush slot in a full-screen container. When the ad
 * appears, it reports a show event and dims the root background. When loading fails, the activity
 * closes itself. Both callbacks first check that the activity has not been destroyed, because they
 * can arrive late.
 */
package com.zenretec.ui.weather;

import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

import com.zenretec.R;
import com.zenretec.library.util.statistic.StatisticSpec;
import com.zenretec.ui.ads.AdvertisementBase;
import com.zenretec.ui.ads.NativeAdLoader;
import com.zenretec.ui.base.activity.BaseActivity;
import com.zenretec.util.ActivityUtils;

/**
 * 天气推送广告页面
 */
public class WeatherExternalNEAdActivity extends BaseActivity {
    private FrameLayout adContainer;
    private View rootLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_weather_external_ne_container);
        adContainer = (FrameLayout) findView(R.id.fl_ad_container);
        rootLayout = findView(R.id.fl_root_layout);
        // 加载信息流广告
        NativeAdLoader.loadNativeExpressDefault(adContainer, this, "weatherPush", new NativeAdLoader.AdVisibilityListener() {
            @Override
            public void onShow(FrameLayout viewContain, AdvertisementBase adInfo) {
                if (ActivityUtils.isFragmentActivityDestroyed(WeatherExternalNEAdActivity.this)) {
                    return;
                }
                if (adInfo != null) {
                    // adInfo may be null, and then no show event is sent.
                    StatisticSpec.sendNewEvent(adInfo.getShowEvent());//显示上报
                }
                if (rootLayout != null) {
                    // The dim background is set only once an ad is visible, so a failed load
                    // closes the screen without ever showing the dark layer.
                    rootLayout.setBackgroundResource(R.color.transparent_black_70);
                }
            }

            @Override
            public void onFallback() {
                if (ActivityUtils.isFragmentActivityDestroyed(WeatherExternalNEAdActivity.this)) {
                    return;
                }
                // 请求广告错误
                finish();
            }
        });


    }
}
