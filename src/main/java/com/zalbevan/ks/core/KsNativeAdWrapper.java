package com.zalbevan.ks.core;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.zalbevan.common.base.BaseNative;
import com.zalbevan.protocol.core.CloudAppDownloadListener;
import com.zalbevan.protocol.core.CloudVideoListener;
import com.kwad.sdk.api.KsAdVideoPlayConfig;
import com.kwad.sdk.api.KsImage;
import com.kwad.sdk.api.KsNativeAd;

import java.util.ArrayList;
import java.util.List;

/**
 * 快手自渲染广告
 */
public class KsNativeAdWrapper extends BaseNative {

    private KsNativeAd nativeAd;

    public KsNativeAdWrapper(KsNativeAd nativeAd) {
        this.nativeAd = nativeAd;
    }

    @Override
    public int getSdkChannelId() {
        return 10016;
    }

    @Override
    public String getTitle() {
        return nativeAd != null ? nativeAd.getAppName() : null;
    }

    @Override
    public String getDescription() {
        return nativeAd != null ? nativeAd.getAdDescription() : null;
    }

    @Override
    public String getAppIcon() {
        return nativeAd != null ? nativeAd.getAppIconUrl() : null;
    }

    @Override
    public String getAppName() {
        return nativeAd != null ? nativeAd.getAppName() : null;
    }

    @Override
    public List<String> getImageList() {
        if (nativeAd == null || nativeAd.getImageList() == null) {
            return null;
        }
        List<String> list = new ArrayList<>();
        for (KsImage image : nativeAd.getImageList()) {
            if (image != null && image.isValid()) {
                list.add(image.getImageUrl());
            }
        }
        return list;
    }

    @Override
    public String getECPMLevel() {
        return nativeAd != null ? String.valueOf(nativeAd.getECPM()) : null;
    }

    @Override
    public int getInteractionType() {
        return nativeAd != null ? nativeAd.getInteractionType() : -1;
    }

    @Override
    public int getImageMode() {
        return nativeAd != null ? nativeAd.getMaterialType() : 0;
    }

    /**
     * 快手素材类型1为视频
     */
    @Override
    public boolean isVideo() {
        return getImageMode() == 1;
    }

    @Override
    public View getVideoView(Context context) {
        if (nativeAd == null || !isVideo()) {
            return null;
        }
        return nativeAd.getVideoView(context, new KsAdVideoPlayConfig.Builder()
                .videoSoundEnable(false)
                .build());
    }

    @Override
    public void registerViewForInteraction(ViewGroup container, List<View> clickViews, FrameLayout.LayoutParams params, CloudNativeInteractionListener listener) {
        if (nativeAd == null || container == null) {
            return;
        }
        nativeAd.registerViewForInteraction(container, clickViews, new KsNativeAd.AdInteractionListener() {
            @Override
            public void onAdClicked(View view, KsNativeAd ad) {
                if (listener != null) {
                    listener.onClick(view);
                }
            }

            @Override
            public void onAdShow(KsNativeAd ad) {
                if (listener != null) {
                    listener.onShow(container);
                }
            }
        });
    }

    @Override
    public void setDownloadListener(CloudAppDownloadListener appDownloadListener) {
    }

    @Override
    public void setVideoListener(CloudVideoListener cloudVideoListener) {
    }

    @Override
    public void destroy() {
        nativeAd = null;
    }
}
