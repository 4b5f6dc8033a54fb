package com.zalbevan.ks.core;

import android.view.View;

import androidx.annotation.NonNull;

import com.zalbevan.common.base.IClientRequest;
import com.zalbevan.common.base.splash.BaseSplash;
import com.zalbevan.common.base.splash.BaseSplashRequest;
import com.zalbevan.ks.KsLoadManager;
import com.zalbevan.ks.KsSdkManager;
import com.zalbevan.protocol.core.CloudError;
import com.zalbevan.protocol.core.ICloudLoadManager;
import com.zalbevan.protocol.core.ICloudLoadParam;
import com.zalbevan.protocol.core.ICloudSplash;
import com.kwad.sdk.api.KsSplashScreenAd;

/**
 * 快手开屏：加载得到KsSplashScreenAd，show时取它的view放进容器
 */
public class KsSplashLoader extends BaseSplash {

    private KsSplashScreenAd splashScreenAd;

    public KsSplashLoader(ICloudLoadParam param) {
        super(param);
    }

    @Override
    protected IClientRequest<ICloudSplash, ICloudLoadManager.CloudSplashLoadListener> createRequest() {
        return new SplashRequest();
    }

    @Override
    protected void show() {
        if (splashScreenAd == null) {
            onShowError("KsSplashScreenAd is null");
            return;
        }
        View view = splashScreenAd.getView(mContainer.getContext(), new KsSplashScreenAd.SplashScreenAdInteractionListener() {
            @Override
            public void onAdClicked() {
                onClick(mContainer);
            }

            @Override
            public void onAdShowError(int code, String msg) {
                onShowError("thirdOriginCode:" + code + " " + msg);
            }

            @Override
            public void onAdShowEnd() {
                onDismiss();
            }

            @Override
            public void onAdShowStart() {
                onShow(mContainer);
            }

            @Override
            public void onSkippedAd() {
                onSkip();
            }
        });
        if (view == null) {
            onShowError("splash view is null");
            return;
        }
        mContainer.addView(view);
        onPresent();
        onShowSuccess();
    }

    @Override
    public boolean notNeedCountDown() {
        return true;
    }

    @Override
    public int getSdkChannelId() {
        return 10016;
    }

    @Override
    public String getECPMLevel() {
        return splashScreenAd != null ? String.valueOf(splashScreenAd.getECPM()) : null;
    }

    private class SplashRequest extends BaseSplashRequest {
        @Override
        protected void realRequest(@NonNull ICloudLoadParam param) {
            com.kwad.sdk.api.KsLoadManager loadManager = KsSdkManager.getKsLoadManager();
            if (loadManager == null) {
                onError(CloudError.obtain(-10000, "loadSplash mKsLoadManager == null"));
                return;
            }
            loadManager.loadSplashScreenAd(KsLoadManager.getAdScene(param), new com.kwad.sdk.api.KsLoadManager.SplashScreenAdListener() {
                @Override
                public void onError(int code, String msg) {
                    SplashRequest.this.onError(CloudError.obtain(KsLoadManager.getCloudErrorCode(code), "thirdOriginCode:" + code + " " + msg));
                }

                @Override
                public void onRequestResult(int adNumber) {
                }

                @Override
                public void onSplashScreenAdLoad(KsSplashScreenAd ad) {
                    if (ad == null) {
                        SplashRequest.this.onError(CloudError.obtain(-10000, "KsSplashScreenAd is null"));
                        return;
                    }
                    splashScreenAd = ad;
                    onLoaded(KsSplashLoader.this);
                }
            });
        }
    }
}
