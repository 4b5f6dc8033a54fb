/*
 * Adapts a JD splash ad to the shared BaseSplash lifecycle. The request made by createRequest
 * stores the loaded JadSplash and the rendered view, and it reports load, show, click, dismiss and
 * errors to the base class. show later attaches that stored view to the container. getECPMLevel
 * reads the bid price from the stored JadSplash.
 */
package com.zalbevan.jd.splash;

import android.view.View;

import com.zalbevan.common.base.IClientRequest;
import com.zalbevan.common.base.splash.BaseSplash;
import com.zalbevan.protocol.core.CloudError;
import com.zalbevan.protocol.core.ICloudLoadManager;
import com.zalbevan.protocol.core.ICloudLoadParam;
import com.zalbevan.protocol.core.ICloudSplash;
import com.jd.ad.sdk.imp.splash.JadSplash;
import com.jd.ad.sdk.model.IJadExtra;

public class JdSplash extends BaseSplash {

    /**
     * Set through setJadSplash by the request. It stays null until then, and while it is null
     * getECPMLevel falls back to the base value.
     */
    private JadSplash jadSplash;
    private View splashView;

    public JdSplash(ICloudLoadParam loadParam) {
        super(loadParam);
    }

    @Override
    protected IClientRequest<ICloudSplash, ICloudLoadManager.CloudSplashLoadListener> createRequest() {
        return new JdSplashRequest() {
            @Override
            protected void setJadSplash(JadSplash jadSplash) {
                JdSplash.this.jadSplash = jadSplash;
            }

            @Override
            public void onAdClicked() {
                JdSplash.this.onClick(splashView);
            }

            @Override
            public void onAdDismissed() {
                JdSplash.this.onDismiss();
            }

            @Override
            public void onAdExposure() {
                JdSplash.this.onShow(splashView);
            }

            @Override
            public void onAdLoadFailed(int code, String message) {
                // Load failures keep the SDK code and put it in the text, so code 5 with "no fill"
                // gives "thirdOriginCode:5 no fill". Render failures below pass the message
                // unchanged.
                onError(CloudError.obtain(code,"thirdOriginCode:"+code+" "+message));
            }

            @Override
            public void onAdRenderFailed(int code, String message) {
                onError(CloudError.obtain(code, message));
            }

            @Override
            public void onAdRenderSuccess(View view) {
                // The view must be stored before onLoaded, because the show that follows a load
                // reads splashView to attach it.
                splashView = view;
                onLoaded(JdSplash.this);
            }
        };
    }

    @Override
    public String getECPMLevel() {
        // A missing JadSplash or a missing extra falls back to the base level. Otherwise the SDK
        // price is returned as its String.valueOf text.
        if (jadSplash != null) {
            IJadExtra jadExtra = jadSplash.getJadExtra();
            if (jadExtra != null)
                return String.valueOf(jadExtra.getPrice());
        }
        return super.getECPMLevel();
    }

    @Override
    protected void show() {
        // Without a rendered view nothing is added to the container, and the base class gets a
        // show error instead of the present and success calls.
        if(splashView != null) {
            mContainer.addView(splashView);
            onPresent();
            onShowSuccess();
        }else{
            onShowError("splashView == null");
        }
    }

    @Override
    public int getSdkChannelId() {
        return 10036;
    }

    @Override
    public boolean notNeedCountDown() {
        return true;
    }
}
