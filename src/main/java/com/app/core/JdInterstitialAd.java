/*
 * Adapts the JadInterstitial SDK ad to the BaseInterstitialExpress interface. loadAd runs an
 * InterstitialLoadRequest, whose realRequest builds the SDK ad and forwards its load, click,
 * exposure, dismiss and render callbacks. Render results can arrive before or after the caller
 * invokes render(). Outcomes that arrive first are stored in flags and replayed when render()
 * runs, and later ones go straight to the listener. The price the loaded ad reports is exposed as
 * the ECPM level.
 */
package com.app.core;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;

import com.zalbevan.common.base.BaseInterstitialExpress;
import com.zalbevan.common.base.BaseLoadRequest;
import com.zalbevan.common.util.LogUtil;
import com.zalbevan.jd.JdLoadManager;
import com.zalbevan.protocol.core.CloudAppDownloadListener;
import com.zalbevan.protocol.core.CloudError;
import com.zalbevan.protocol.core.CloudVideoListener;
import com.zalbevan.protocol.core.ICloudInterstitialExpress;
import com.zalbevan.protocol.core.ICloudLoadManager;
import com.zalbevan.protocol.core.ICloudLoadParam;
import com.jd.ad.sdk.imp.JadListener;
import com.jd.ad.sdk.imp.interstitial.JadInterstitial;
import com.jd.ad.sdk.model.IJadExtra;

public class JdInterstitialAd extends BaseInterstitialExpress {

    /**
     * Set when the SDK reports a render outcome before render() was called, so that render() can
     * replay it to the listener.
     */
    private boolean renderSuccess;
    private boolean renderFailed;
    /**
     * Once true, render callbacks from the SDK notify the listener at once instead of being
     * stored.
     */
    private boolean rendered;
    /**
     * Holds the SDK's render failure message for notifyRenderFail; it stays null if no failure
     * arrived.
     */
    private String errorMessage;

    private JadInterstitial ad;
    /**
     * Read at each callback, so a listener set after an event has fired misses it, except for
     * render outcomes, which a later render() call replays.
     */
    private ICloudInterstitialExpress.CloudInterstitialInteractionListener listener;

    private void notifyRenderSuccess() {
        if (listener != null) {
            listener.onRenderSuccess();
        }
    }

    private void notifyRenderFail() {
        if (listener != null) {
            listener.onRenderFail("渲染失败: " + errorMessage);
        }
    }

    /**
     * The given listener is handed to BaseLoadRequest.load, and realRequest then replaces the ad
     * field with a new SDK ad.
     */
    public void loadAd(ICloudLoadParam params, ICloudLoadManager.CloudInterstitialExpressLoadListener listener) {
        new InterstitialLoadRequest().load(params, listener);
    }

    @Override
    public int getSdkChannelId() {
        return 10036;
    }

    @Override
    public String getECPMLevel() {
        // Falls back to the base value until an ad with extra data exists; otherwise the SDK price
        // is turned into text with String.valueOf, so a price of 150 gives "150".
        if (ad != null) {
            IJadExtra jadExtra = ad.getJadExtra();
            if (jadExtra != null) {
                return String.valueOf(jadExtra.getPrice());
            }
        }
        return super.getECPMLevel();
    }

    @Override
    public int getInteractionType() {
        return -1;
    }

    @Override
    public void render() {
        // Setting rendered first sends any later SDK render callback straight to the listener. If
        // both flags were set before this call, the listener gets success and then failure.
        rendered = true;
        if (renderSuccess) {
            notifyRenderSuccess();
        }
        if (renderFailed) {
            notifyRenderFail();
        }
    }

    @Override
    public void setInterstitialInteractionListener(ICloudInterstitialExpress.CloudInterstitialInteractionListener listener) {
        this.listener = listener;
    }

    @Override
    public void setVideoListener(CloudVideoListener listener) {

    }

    @Override
    public void setDownloadListener(CloudAppDownloadListener listener) {

    }

    @Override
    public void showInterstitial(Activity activity) {
        // Does nothing if no load has created an ad yet.
        if (ad != null) {
            ad.showInterstitialAd(activity);
        }
    }

    private class InterstitialLoadRequest extends BaseLoadRequest<ICloudInterstitialExpress, ICloudLoadManager.CloudInterstitialExpressLoadListener> {

        /**
         * Gives the anonymous SDK listener a handle to the enclosing ad, so onLoaded can report it
         * as the loaded result.
         */
        final JdInterstitialAd outer() {
            return JdInterstitialAd.this;
        }

        @Override
        protected void realRequest(@NonNull ICloudLoadParam params) {
            Context context = params.getContext();
            // A context that is not an Activity is passed to the SDK as a null Activity.
            Activity activity = context instanceof Activity ? (Activity) context : null;
            ad = new JadInterstitial(activity, JdLoadManager.createPlacementParams(params), new JadListener() {

                @Override
                public void onAdLoadSuccess() {
                    LogUtil.d("JD_SDK", "JadInterstitial Load Success");
                    onLoaded(outer());
                }

                @Override
                public void onAdClicked() {
                    LogUtil.d("JD_SDK", "JadInterstitial AD onAdClicked");
                    if (JdInterstitialAd.this.listener != null) {
                        JdInterstitialAd.this.listener.onClick(null);
                    }
                }

                @Override
                public void onAdExposure() {
                    LogUtil.d("JD_SDK", "JadInterstitial AD onAdExposure");
                    if (JdInterstitialAd.this.listener != null) {
                        JdInterstitialAd.this.listener.onShow(null);
                    }
                }

                @Override
                public void onAdDismissed() {
                    LogUtil.d("JD_SDK", "JadInterstitial AD onAdDismissed");
                    if (JdInterstitialAd.this.listener != null) {
                        JdInterstitialAd.this.listener.onClose();
                    }
                }

                @Override
                public void onAdLoadFailed(int i, String s) {
                    LogUtil.d("JD_SDK", "JadInterstitial AD onAdLoadFailed [" + i + ", " + s + "]");
                    // The SDK code is kept both as the error code and in the message text, so code
                    // 3 with message "no fill" becomes "thirdOriginCode:3 no fill".
                    onError(CloudError.obtain(i, "thirdOriginCode:" + i + " " + s));
                }

                @Override
                public void onAdRenderSuccess(View view) {
                    LogUtil.d("JD_SDK", "JadInterstitial AD onAdRenderSuccess");
                    if (rendered) {
                        notifyRenderSuccess();
                    } else {
                        renderSuccess = true;
                    }
                }

                @Override
                public void onAdRenderFailed(int i, String s) {
                    LogUtil.d("JD_SDK", "JadInterstitial AD onAdRenderFailed [" +
                            i + ", " +
                            s + "]");
                    errorMessage = s;
                    if (rendered) {
                        notifyRenderFail();
                    } else {
                        renderFailed = true;
                    }
                }
            });
            // Loading starts only after the listener is attached, so every callback reaches it.
            ad.loadAd();
        }
    }
}
