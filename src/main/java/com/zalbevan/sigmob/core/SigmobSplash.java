/*
 * Adapts the Sigmob splash SDK to the BaseSplash flow: the inner SplashRequest builds and loads a
 * WindSplashAD, then turns the SDK's listener callbacks into BaseSplash load, show, click, dismiss
 * and error events. Loading and display are split, since realRequest only loads and show() later
 * places the ad into mContainer.
 */
package com.zalbevan.sigmob.core;

import android.app.Activity;
import android.content.Context;

import androidx.annotation.NonNull;

import com.zalbevan.common.base.IClientRequest;
import com.zalbevan.common.base.splash.BaseSplash;
import com.zalbevan.common.base.splash.BaseSplashRequest;
import com.zalbevan.protocol.core.CloudError;
import com.zalbevan.protocol.core.ICloudLoadManager;
import com.zalbevan.protocol.core.ICloudLoadParam;
import com.zalbevan.protocol.core.ICloudSplash;
import com.wind.windad.Splash.WindSplashAD;
import com.wind.windad.Splash.WindSplashADListener;
import com.wind.windad.Splash.WindSplashAdRequest;
import com.wind.windad.WindAdError;

public class SigmobSplash extends BaseSplash {
    /**
     * Set by realRequest when loading starts; show() reports an error while it is still null.
     */
    public WindSplashAD splashAd;

    public SigmobSplash(ICloudLoadParam loadParam) {
        super(loadParam);
    }

    @Override
    public IClientRequest<ICloudSplash,
            ICloudLoadManager.CloudSplashLoadListener> createRequest() {
        return new SplashRequest();
    }

    @Override
    public int getSdkChannelId() {
        return 10024;
    }

    @Override
    public boolean notNeedCountDown() {
        return true;
    }

    @Override
    public void show() {
        if (this.splashAd != null) {
            // After the ad is placed in mContainer, onPresent and then onShowSuccess are reported
            // without waiting for the SDK's present callback.
            splashAd.showAd(mContainer);
            onPresent();
            onShowSuccess();
        } else {
            onShowError("SplashAD is null");
        }
    }

    public class SplashRequest extends BaseSplashRequest implements WindSplashADListener {
        @Override
        public void onSplashAdClicked() {
            SigmobSplash.this.onClick(mContainer);
        }

        @Override
        public void onSplashAdFailToLoad(WindAdError windAdError, String logInfo) {
            CloudError cloudError;
            if (windAdError != null) {
                int errorCode = windAdError.getErrorCode();
                int bizErrorCode = -10000;
                // The SDK code is kept both in the message and as the error code, while the
                // business code is -10000 unless the SDK code is 620001, which maps to -200.
                String message = "thirdOriginCode:" + errorCode + " " + windAdError.getMessage();
                if (errorCode == 620001) {
                    bizErrorCode = -200;
                }
                cloudError = CloudError.obtain(errorCode, message, bizErrorCode);
            } else {
                // A null SDK error still reports a failure, using only the generic -10000 code.
                cloudError = CloudError.obtain(-10000);
            }
            onError(cloudError);
        }

        @Override
        public void onSplashAdSuccessLoad() {
            onLoaded(SigmobSplash.this);
        }

        @Override
        public void onSplashAdSuccessPresent() {
            SigmobSplash.this.onShow(mContainer);
        }

        @Override
        public void onSplashClosed() {
            SigmobSplash.this.onDismiss();
        }

        @Override
        public void realRequest(@NonNull ICloudLoadParam param) {
            Context context = param.getContext();
            // The WindSplashAD constructor takes an Activity; any other context fails the request
            // with -10000 and loads nothing.
            if (context instanceof Activity) {
                WindSplashAdRequest request = new WindSplashAdRequest(getSlotId(), "", null);
                int timeout = param.getTimeout();
                // fetch delay in seconds; no positive timeout means 0
                int fetchDelay = 0;
                // The timeout is in milliseconds and is truncated to whole seconds, with a floor
                // of 1 for positive values: 3500 gives 3, and 500 gives 1.
                if (timeout > 0) {
                    fetchDelay = timeout / 1000;
                    if (fetchDelay == 0) {
                        fetchDelay = 1;
                    }
                }
                request.setFetchDelay(fetchDelay);
                splashAd = new WindSplashAD((Activity) context, request, this);
                splashAd.loadAdOnly();
            } else {
                onError(CloudError.obtain(-10000, "sigmob splash need context instanceof Activity"));
            }
        }
    }
}
