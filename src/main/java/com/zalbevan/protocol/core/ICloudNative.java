/*
 * Describes one loaded native ad, the object that native, banner and interstitial load listeners
 * deliver. Getters expose its text, images, app-download details, logo and originating channel id.
 * bindAdView and registerViewForInteraction attach it to the caller's views. The *_VIEW strings
 * name view roles and match the String keys of bindAdView's view maps.
 */
package com.zalbevan.protocol.core;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.List;
import java.util.Map;

/**
 * Extends ICloudBidding, so every native ad also carries the bidding methods.
 */
public interface ICloudNative extends ICloudBidding {

    String TITLE_VIEW = "title_view";
    String DESC_VIEW = "desc_view";
    String CALL_TO_ACTION_VIEW = "call_to_action_view";
    String APP_DOWNLOAD_BTN = "app_download_btn";
    String ICON_VIEW = "icon_view";
    String IMAGE_VIEW = "image_view";
    String MEDIA_VIEW = "media_view";
    String AD_SOURCE_VIEW = "ad_source_view";
    /**
     * 打开详情的一个按钮（某些渠道不一定有）
     */
    String MARKET_VIEW = "market_view";
    /**
     * 自定义渠道的广告可能需要
     */
    String RATING_VIEW = "rating_view";
    /**
     * 自定义渠道的广告可能需要
     */
    String PRICE_VIEW = "price_view";
    /**
     * 头条的此特殊view，需要手动添加
     */
    String CHOICES_VIEW = "choices_view";

    /**
     * 绑定广告view
     *
     * @param nativeAdView 广告view
     * @param clickViews   可点击的view
     */
    Map<String, View> bindAdView(View nativeAdView, Map<String, View> clickViews, Context context);

    String getTitle();

    String getDescription();

    String getAppIcon();

    List<String> getImageList();

    String getECPMLevel();

    /**
     * 广告内容类型
     */
    int getInteractionType();

    String getDeveloperName();

    String getPrivacyUrl();

    View getVideoView(Context context);

    boolean isVideo();

    boolean isDownload();

    boolean isDial();

    String getAppName();

    String getAppVersion();

    /**
     * 客户端广告logo的资源id
     */
    int getClientAdLogoResId();

    /**
     * 广告logo图片，优先使用sdk传送的；没有的话，客户端可用自己的资源图片展示
     */
    String getAdLogo();

    int getImageMode();

    /**
     * Alternative to bindAdView. It takes a container, a plain list of clickable views and layout
     * params, and reports interactions through CloudNativeInteractionListener.
     */
    void registerViewForInteraction(ViewGroup container, List<View> clickViews, FrameLayout.LayoutParams params, CloudNativeInteractionListener listener);

    boolean isAvailable(Context context, long timeOut);

    void setDownloadListener(CloudAppDownloadListener appDownloadListener);


    void setVideoListener(CloudVideoListener cloudVideoListener);

    void destroy();

    /**
     * Returns the SdkChannel code of the network that produced this ad.
     */
    int getSdkChannelId();

    void resume();

    /**
     * Empty subtype that fixes the interaction listener type for native ads.
     */
    interface CloudNativeInteractionListener extends CloudInteractionListener {

    }

}
