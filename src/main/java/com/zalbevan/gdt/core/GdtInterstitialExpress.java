/*
 * Wraps one SDK ExpressInterstitialAD as a cloud interstitial. loadAd must run first: it reads the
 * channel from the expand param, creates the SDK ad and starts a half-screen or full-screen load
 * to match that channel. The SDK callbacks set the loaded and videoCached flags and forward
 * expose, click, close and video-complete events to the listeners stored through the setters. Both
 * render() and onVideoCached lead to renderSuccess, which reports onRenderSuccess once per
 * instance. showInterstitial later checks validity and shows the variant for the same channel.
 */
package com.zalbevan.gdt.core;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.zalbevan.common.base.BaseInterstitialExpress;
import com.zalbevan.common.util.LogUtil;
import com.zalbevan.protocol.core.CloudAppDownloadListener;
import com.zalbevan.protocol.core.CloudError;
import com.zalbevan.protocol.core.CloudVideoListener;
import com.zalbevan.protocol.core.ICloudInterstitialExpress;
import com.zalbevan.protocol.core.ICloudLoadManager;
import com.zalbevan.protocol.core.ICloudLoadParam;
import com.zalbevan.protocol.core.SdkChannel;
import com.qq.e.ads.interstitial3.ExpressInterstitialAD;
import com.qq.e.ads.interstitial3.ExpressInterstitialAdListener;
import com.qq.e.comm.util.AdError;
import com.qq.e.comm.util.VideoAdValidity;

import org.json.JSONObject;

public class GdtInterstitialExpress extends BaseInterstitialExpress {

    private ExpressInterstitialAD expressAd;
    /**
     * Read from KEY_SDK_CHANNEL in the expand param, and left at its default of 0 when the key is
     * missing or the JSON fails to parse.
     */
    private int sdkChannel;
    /**
     * Set only by onVideoCached, and a video ad needs it before render() can report success.
     */
    private boolean videoCached;
    private boolean loaded;
    /**
     * Guards renderSuccess so the render callback fires at most once, even though both render()
     * and onVideoCached call it.
     */
    private boolean rendered;
    private ICloudInterstitialExpress.CloudInterstitialInteractionListener interactionListener;
    private CloudVideoListener videoListener;

    @Override
    public int getSdkChannelId() {
        return sdkChannel;
    }

    @Override
    public int getInteractionType() {
        return 0;
    }

    @Override
    public void setInterstitialInteractionListener(ICloudInterstitialExpress.CloudInterstitialInteractionListener listener) {
        interactionListener = listener;
    }

    @Override
    public void setVideoListener(CloudVideoListener listener) {
        videoListener = listener;
    }

    @Override
    public void setDownloadListener(CloudAppDownloadListener listener) {

    }

    /**
     * A video ad needs both the load and the cached video, while any other ad needs only the load.
     * If render() comes before the cache, the later onVideoCached calls renderSuccess itself, so
     * render need not be called again.
     */
    @Override
    public void render() {
        if (expressAd != null && expressAd.isVideoAd()) {
            if (loaded && videoCached) {
                renderSuccess();
            }
        } else {
            if (loaded) {
                renderSuccess();
            }
        }
    }

    /**
     * When no interaction listener is set, it returns without setting rendered, so a later call
     * made after a listener is attached can still report success.
     */
    private void renderSuccess() {
        if (rendered || interactionListener == null) {
            return;
        }
        rendered = true;
        interactionListener.onRenderSuccess();
    }

    @Override
    public void showInterstitial(Activity activity) {
        if (expressAd != null) {
            // Shows only when the SDK reports VALID. A channel other than GDT_V3 or GDT_V4 shows
            // nothing even when the ad is valid.
            VideoAdValidity validity = expressAd.checkValidity();
            if (VideoAdValidity.VALID == validity) {
                if (sdkChannel == SdkChannel.GDT_V3) {
                    expressAd.showHalfScreenAD(activity);
                } else if (sdkChannel == SdkChannel.GDT_V4) {
                    expressAd.showFullScreenAD(activity);
                }
            } else {
                LogUtil.d("GdtInterstitialExpress", validity == null ? "广告不合法 不支持展示" : validity.getMessage());
            }
        }
    }

    /**
     * The channel is parsed before the context and slot checks. A parse failure is printed and
     * leaves sdkChannel as it was. For example, an expand param whose KEY_SDK_CHANNEL equals
     * SdkChannel.GDT_V4 leads to loadFullScreenAD here and showFullScreenAD later.
     */
    public void loadAd(ICloudLoadParam param, final ICloudLoadManager.CloudInterstitialExpressLoadListener listener) {
        if (param == null) {
            notifyLoadError(-10000, "loadInterstitialExpress param == null", listener);
            return;
        }
        final Context context = param.getContext();
        final String slotId = param.getSlotId();
        String expandParam = param.getExpandParam();
        if (!TextUtils.isEmpty(expandParam)) {
            try {
                JSONObject jsonObject = new JSONObject(expandParam);
                if (jsonObject.has("KEY_SDK_CHANNEL")) {
                    this.sdkChannel = jsonObject.optInt("KEY_SDK_CHANNEL");
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
        if (context == null || TextUtils.isEmpty(slotId)) {
            notifyLoadError(-10000, "loadInterstitialExpress context == null || TextUtils.isEmpty(slotId)", listener);
            return;
        }
        // The callbacks read this object's fields when they fire, so interaction and video
        // listeners set after loadAd still receive events.
        expressAd = new ExpressInterstitialAD(context, slotId, new ExpressInterstitialAdListener() {

            @Override
            public void onAdLoaded() {
                loaded = true;
                if (listener != null) {
                    listener.onLoaded(GdtInterstitialExpress.this);
                }
            }

            @Override
            public void onError(AdError adError) {
                int errorCode = -10000;
                String errorMsg = "onError";
                if (adError != null) {
                    errorCode = adError.getErrorCode();
                    errorMsg = adError.getErrorMsg();
                }
                String message = "thirdOriginCode:" + errorCode + " " + errorMsg;
                notifyLoadError(errorCode, message, listener);
            }

            @Override
            public void onRenderFail() {
            }

            @Override
            public void onRenderSuccess() {
            }

            @Override
            public void onExpose() {
                if (interactionListener != null) {
                    interactionListener.onShow(null);
                }
            }

            @Override
            public void onClick() {
                if (interactionListener != null) {
                    interactionListener.onClick(null);
                }
            }

            @Override
            public void onClose() {
                if (interactionListener != null) {
                    interactionListener.onClose();
                }
            }

            @Override
            public void onShow() {
            }

            @Override
            public void onVideoCached() {
                videoCached = true;
                renderSuccess();
            }

            @Override
            public void onVideoComplete() {
                if (videoListener != null) {
                    videoListener.onVideoCompleted();
                }
            }
        });
        // The load variant must match the one showInterstitial uses for the same channel. Any
        // other channel gets -10000 and no load starts, although expressAd has already been
        // created.
        if (sdkChannel == SdkChannel.GDT_V3) {
            expressAd.loadHalfScreenAD();
        } else if (sdkChannel == SdkChannel.GDT_V4) {
            expressAd.loadFullScreenAD();
        } else {
            notifyLoadError(-10000, "请求广告源类型不存在", listener);
        }
    }

    private void notifyLoadError(int code, String msg, ICloudLoadManager.CloudInterstitialExpressLoadListener listener) {
        if (listener != null) {
            listener.onError(CloudError.obtain(code, msg));
        }
    }

    /**
     * Does nothing if loadAd never created the SDK ad, for example after an early param or context
     * failure.
     */
    @Override
    public void destroy() {
        if (expressAd != null) {
            expressAd.destroy();
        }
    }

    /**
     * Falls back to the base value until loadAd has created the SDK ad.
     */
    @Override
    public String getECPMLevel() {
        if (expressAd != null) {
            return expressAd.getECPMLevel();
        }
        return super.getECPMLevel();
    }
}
