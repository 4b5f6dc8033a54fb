/*
 * Shows the weather page in a web view inside the shared web fragment base. It hides the title bar
 * and the web layout's top margin, wires a JsWebPage bridge to the web view, and loads the weather
 * URL. While loading, it also asks CoreService for fresh weather when both the notify switch and
 * the no-clear support flag allow it. A show event is sent each time the content is created, and
 * the first finished page load triggers one interstitial ad.
 */
package com.zenretec.ui.weather;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.app.core.JsWebPage;
import com.app.core.InterstitialAdManager;
import com.zenretec.library.util.statistic.StatisticEvent;
import com.zenretec.library.util.statistic.StatisticSpec;
import com.zenretec.os.CoreService;
import com.zenretec.targetsdk.ServiceStarter;
import com.zenretec.ui.base.activity.bridge.WebViewAppFragment;
import com.zenretec.util.CleanConfig;

/**
 * 天气详情页
 */
public class WeatherDetailFragment extends WebViewAppFragment {
    /**
     * Set on the first finished page load, so the interstitial shows at most once per fragment
     * instance even if the page finishes again later.
     */
    private boolean statsSent;

    public static WeatherDetailFragment newInstance() {
        return new WeatherDetailFragment();
    }

    @Override
    protected void onCreateContent(LayoutInflater inflater, View contentView, Bundle savedInstanceState) {
        super.onCreateContent(inflater, contentView, savedInstanceState);
        StatisticSpec.sendNewEvent(new StatisticEvent.Builder().setActionId("show").setPageName("weather").build());
    }

    @Override
    protected void initWebBridge() {
        // Returns early when the base class has no web view, and no bridge is created here.
        if (webView == null) {
            return;
        }
        bridge = new JsWebPage(getActivity(), webView, getFromWhere());
        bridge.setPageView(this);
    }

    @Override
    protected void initViews(View view) {
        super.initViews(view);
        if (titleBar != null) {
            titleBar.setVisibility(View.GONE);
        }
        if (webLayout != null) {
            ViewGroup.LayoutParams params = webLayout.getLayoutParams();
            // Only margin-style params carry topMargin, and other layout types are left as they
            // are. Reassigning the params makes the view apply the zero margin.
            if (params instanceof ViewGroup.MarginLayoutParams) {
                ((ViewGroup.MarginLayoutParams) params).topMargin = 0;
                webLayout.setLayoutParams(params);
            }
        }
    }

    @Override
    protected void initContent() {
        if (webView == null) {
            return;
        }
        String url = WeatherHelper.getWeatherUrl();
        if (TextUtils.isEmpty(url)) {
            return;
        }
        webView.loadUrl(url);
        // pageStarted is set only after a URL was actually loaded, because an empty URL returns
        // before this line.
        pageStarted = true;

        // FROM_FRAGMENT makes dispatchWeather refresh the resident notification with false as its
        // second flag, rather than opening the push notice.
        if (WeatherHelper.isNotifyEnabled()) {
            if (CleanConfig.isNotifySupportNoClear()) {
                Intent intent = new Intent(getContext(), CoreService.class);
                intent.setAction("action_request_weather_info");
                intent.putExtra("key_weather_request_from", WeatherHelper.FROM_FRAGMENT);
                ServiceStarter.startServiceCompat(getContext(), intent);
            }
        }
    }

    @Override
    protected void onWebPageFinished() {
        // isAdded stops the ad from showing once the fragment has left its activity.
        if (statsSent || !isAdded()) {
            return;
        }
        statsSent = true;
        InterstitialAdManager.show("weather", "");
    }

    @Override
    protected void handleUnresolvedIntent() {
        // 不做处理
    }
}
