/*
 * Shows an ad page in the bridge WebView, configured from fragment arguments. With the hide-all
 * flag set, it hides the title bar and loads nothing. Otherwise it keeps the ad URL, ad id,
 * deeplink whitelist and washPackage flag, then loads the URL in onContentReady. Each refused app
 * launch sends an event tagged with the ad id.
 */
package com.zenretec.ui.base.activity.bridge;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.zenretec.library.util.ToastUtil;
import com.zenretec.library.util.statistic.StatisticSpec;

/**
 * 广告h5页面(带JSBridge)
 */
public class BridgeWebAdFragment extends BaseBridgeWebFragment {

    public static final String KEY_AD_APP = "key_ad_app";
    public static final String KEY_AD_URL = "key_ad_url";
    public static final String KEY_AD_ID = "key_ad_id";
    public static final String KEY_AD_WASHPACKAGE = "key_ad_washpackage";
    public static final String KEY_AD_HIDE_ALL = "key_ad_hide_all";
    public static final String KEY_AD_DEEPLINKER_WHITE = "key_ad_deeplinker_white";

    private static final String TAG = "BridgeWebAdFragment";

    private String adUrl;
    /**
     * Defaults to -1 when the argument is missing, so refusal events then end in "_-1".
     */
    private int adId;
    private boolean washPackage;
    private boolean hideAll;

    @Override
    protected void initArguments() {
        // The base class handles the title, title visibility and progress bar before the ad keys
        // are read.
        super.initArguments();
        Bundle bundle = getArguments();
        if (null == bundle) {
            ToastUtil.showText("信息不存在!");
            showLoadFailed();
            return;
        }
        hideAll = bundle.getBoolean(KEY_AD_HIDE_ALL);

        // In hide-all mode adUrl stays null and the whitelist is never set, so any app launch is
        // refused.
        if (hideAll) {
            titleBar.setVisibility(View.GONE);
        } else {
            adUrl = bundle.getString(KEY_AD_URL);
            adId = bundle.getInt(KEY_AD_ID, -1);

            setDeeplinkWhiteList(bundle.getString(KEY_AD_DEEPLINKER_WHITE));
            washPackage = bundle.getBoolean(KEY_AD_WASHPACKAGE, false);
            // An empty URL shows the failure view here; onContentReady checks the URL again and
            // skips loading.
            if (TextUtils.isEmpty(adUrl)) {
                ToastUtil.showText("信息不存在!");
                showLoadFailed();
            }
        }
    }

    @Override
    protected void initWebView(View root) {
        super.initWebView(root);
        // Hides the loading views right after the views are wired, so the ad page's own progress
        // UI is what shows.
        hideLoadingViews();
    }

    @Override
    protected void onPullAppForbidden() {
        StatisticSpec.sendEvent("hotspot_pullapp_forbidden_" + adId);
    }

    @Override
    protected void onContentReady() {
        if (hideAll) {
            //不显示网页，不加载
            return;
        }
        // Passes washPackage to the base hook, which does nothing unless a subclass overrides it.
        onWashPackage(washPackage);
        if (webView != null && !TextUtils.isEmpty(adUrl)) {
            webView.loadUrl(adUrl);
        }
    }
}
