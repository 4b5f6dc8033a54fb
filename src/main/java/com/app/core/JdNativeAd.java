/*
 * Adapts a native ad object from an ad SDK, together with its material data, to the BaseNative
 * contract. Title, description and image list come from the material data, and the price from the
 * ad's extra info becomes the eCPM level string. View registration forwards the SDK's visibility
 * and click callbacks to the caller's listener. destroy drops the material data and destroys the
 * SDK ad, after which the content getters return null. The video and download listener setters
 * have empty bodies, and the app name and icon getters return null.
 */
package com.app.core;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.zalbevan.common.base.BaseNative;
import com.zalbevan.jd.R;
import com.zalbevan.protocol.core.CloudAppDownloadListener;
import com.zalbevan.protocol.core.CloudVideoListener;
import com.zalbevan.protocol.core.ICloudNative;
import com.jd.ad.sdk.core.an.JadMaterialData;
import com.jd.ad.sdk.core.an.JadNativeAd;
import com.jd.ad.sdk.core.an.JadNativeAdInteractionListener;
import com.jd.ad.sdk.model.IJadExtra;

import java.util.List;

public class JdNativeAd extends BaseNative {

    /**
     * Needed for view registration, price lookup and destruction; when null, none of these does
     * anything.
     */
    private JadNativeAd nativeAd;
    /**
     * Source of the title, description and images; destroy sets it to null, so those getters
     * return null afterwards.
     */
    private JadMaterialData materialData;
    /**
     * Activity handed to the SDK when views are registered; it is held for this object's lifetime.
     */
    private Activity activity;

    public JdNativeAd(Activity activity, JadNativeAd nativeAd, JadMaterialData materialData) {
        this.nativeAd = nativeAd;
        this.materialData = materialData;
        this.activity = activity;
    }

    @Override
    public int getSdkChannelId() {
        // Fixed channel id reported to the base class.
        return 10039;
    }

    @Override
    public int getClientAdLogoResId() {
        return R.drawable.cad_protocol_jd_logo_white;
    }

    @Override
    public View getVideoView(Context context) {
        return null;
    }

    @Override
    public void setVideoListener(CloudVideoListener cloudVideoListener) {

    }

    @Override
    public void setDownloadListener(CloudAppDownloadListener cloudAppDownloadListener) {

    }

    @Override
    public String getAppName() {
        return null;
    }

    @Override
    public String getTitle() {
        if (materialData != null) {
            return materialData.getAdTitle();
        }
        return null;
    }

    @Override
    public String getDescription() {
        if (materialData != null) {
            return materialData.getAdDescription();
        }
        return null;
    }

    @Override
    public String getAppIcon() {
        return null;
    }

    @Override
    public List<String> getImageList() {
        if (materialData != null) {
            return materialData.getAdImages();
        }
        return null;
    }

    @Override
    public int getImageMode() {
        return 0;
    }

    @Override
    public int getInteractionType() {
        return 0;
    }

    @Override
    public boolean isAvailable(Context context, long adCacheTime) {
        // Delegates unchanged, so availability follows the base class rules only.
        return super.isAvailable(context, adCacheTime);
    }

    @Override
    public void destroy() {
        // Cleared first, so the getters stop returning ad content even when nativeAd is null.
        materialData = null;
        if (nativeAd != null) {
            nativeAd.destroy();
        }
    }

    @Override
    public String getECPMLevel() {

        // Returns null unless both the ad and its extra info exist; otherwise the price is turned
        // into text with String.valueOf.
        if (nativeAd != null) {
            IJadExtra jadExtra = nativeAd.getJadExtra();
            if (jadExtra != null) {
                return String.valueOf(jadExtra.getPrice());
            }
        }
        return null;
    }

    @Override
    public void registerViewForInteraction(ViewGroup adView, List<View> clickableViewList, FrameLayout.LayoutParams logoParams, final ICloudNative.CloudNativeInteractionListener nativeInteractionListener) {
        // Without an SDK ad nothing is registered and the listener never fires.
        if (nativeAd != null) {
            nativeAd.registerNativeView(activity, adView, clickableViewList, null, new JadNativeAdInteractionListener() {
                @Override
                public void nativeAdDidClose(JadNativeAd jadNativeAd, View view) {

                }

                @Override
                public void nativeAdBecomeVisible(JadNativeAd jadNativeAd) {
                    if (nativeInteractionListener != null) {
                        // The visibility callback supplies no view, so onShow receives null.
                        nativeInteractionListener.onShow(null);
                    }
                }

                @Override
                public void nativeAdDidClick(JadNativeAd jadNativeAd, View view) {
                    if (nativeInteractionListener != null) {
                        // The clicked view from the SDK is passed straight through.
                        nativeInteractionListener.onClick(view);
                    }
                }
            });
        }
    }
}
