package com.zalbevan.jd.splash;

import android.app.Activity;
import android.content.Context;

import androidx.annotation.NonNull;

import com.zalbevan.common.base.splash.BaseSplashRequest;
import com.zalbevan.jd.JdLoadManager;
import com.zalbevan.protocol.core.CloudError;
import com.zalbevan.protocol.core.ICloudLoadParam;
import com.jd.ad.sdk.imp.JadListener;
import com.jd.ad.sdk.imp.splash.JadSplash;

/**
 * Requests a JadSplash and receives its callbacks. The load callback itself is not reported: the
 * splash counts as loaded once it has rendered (see JdSplash).
 */
public abstract class JdSplashRequest extends BaseSplashRequest implements JadListener {

    protected abstract void setJadSplash(JadSplash jadSplash);

    @Override
    protected void realRequest(@NonNull ICloudLoadParam param) {
        Context context = param.getContext();
        if (context instanceof Activity) {
            JadSplash jadSplash = new JadSplash((Activity) context, JdLoadManager.createPlacementParams(param), this);
            setJadSplash(jadSplash);
            jadSplash.loadAd();
        } else {
            onError(CloudError.obtain(-10000, "jd splash need context instanceof Activity"));
        }
    }

    @Override
    public void onAdLoadSuccess() {
    }
}
