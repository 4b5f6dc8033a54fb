package com.zalbevan.gdt.core;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.zalbevan.common.base.BaseNative;
import com.zalbevan.protocol.core.CloudAppDownloadListener;
import com.zalbevan.protocol.core.CloudVideoListener;
import com.qq.e.ads.nativ.NativeADEventListener;
import com.qq.e.ads.nativ.NativeUnifiedADData;
import com.qq.e.ads.nativ.widget.NativeAdContainer;
import com.qq.e.comm.util.AdError;

import java.util.ArrayList;
import java.util.List;

/**
 * 广点通自渲染广告。广点通要求广告view放在NativeAdContainer中，其它容器不注册点击。
 */
public class GdtNativeAd extends BaseNative {

    private NativeUnifiedADData adData;

    public GdtNativeAd(NativeUnifiedADData adData) {
        this.adData = adData;
    }

    @Override
    public int getSdkChannelId() {
        return 10002;
    }

    @Override
    public String getTitle() {
        return adData != null ? adData.getTitle() : null;
    }

    @Override
    public String getDescription() {
        return adData != null ? adData.getDesc() : null;
    }

    @Override
    public String getAppIcon() {
        return adData != null ? adData.getIconUrl() : null;
    }

    @Override
    public List<String> getImageList() {
        if (adData == null) {
            return null;
        }
        List<String> imgList = adData.getImgList();
        if ((imgList == null || imgList.isEmpty()) && !TextUtils.isEmpty(adData.getImgUrl())) {
            imgList = new ArrayList<>();
            imgList.add(adData.getImgUrl());
        }
        return imgList;
    }

    @Override
    public String getECPMLevel() {
        return adData != null ? adData.getECPMLevel() : null;
    }

    @Override
    public int getInteractionType() {
        return adData != null && adData.isAppAd() ? 1 : 0;
    }

    @Override
    public boolean isDownload() {
        return adData != null && adData.isAppAd();
    }

    @Override
    public String getAppName() {
        return null;
    }

    @Override
    public View getVideoView(Context context) {
        return null;
    }

    @Override
    public int getImageMode() {
        return adData != null ? adData.getAdPatternType() : 0;
    }

    @Override
    public void registerViewForInteraction(ViewGroup container, List<View> clickViews, FrameLayout.LayoutParams params, CloudNativeInteractionListener listener) {
        if (adData == null || !(container instanceof NativeAdContainer)) {
            return;
        }
        adData.setNativeAdEventListener(new NativeADEventListener() {
            @Override
            public void onADExposed() {
                if (listener != null) {
                    listener.onShow(container);
                }
            }

            @Override
            public void onADClicked() {
                if (listener != null) {
                    listener.onClick(container);
                }
            }

            @Override
            public void onADError(AdError adError) {
            }

            @Override
            public void onADStatusChanged() {
            }
        });
        adData.bindAdToView(container.getContext(), (NativeAdContainer) container, params, clickViews);
    }

    @Override
    public void setDownloadListener(CloudAppDownloadListener appDownloadListener) {
    }

    @Override
    public void setVideoListener(CloudVideoListener cloudVideoListener) {
    }

    @Override
    public void resume() {
        if (adData != null) {
            adData.resume();
        }
    }

    @Override
    public void destroy() {
        if (adData != null) {
            adData.destroy();
            adData = null;
        }
    }
}
