package com.app.core;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;

import com.zalbevan.common.base.BaseLoadRequest;
import com.zalbevan.common.util.LogUtil;
import com.zalbevan.jd.JdLoadManager;
import com.zalbevan.protocol.core.CloudError;
import com.zalbevan.protocol.core.ICloudLoadManager;
import com.zalbevan.protocol.core.ICloudLoadParam;
import com.zalbevan.protocol.core.ICloudNativeExpress;
import com.jd.ad.sdk.imp.JadListener;
import com.jd.ad.sdk.imp.feed.JadFeed;
import com.jd.ad.sdk.model.IJadExtra;

import java.util.ArrayList;
import java.util.List;

/**
 * JD feed (native express) ad. The ad is handed out once the SDK has rendered its view, because
 * the express view is what the host shows.
 */
public class JdNativeExpressAd implements ICloudNativeExpress {

    private JadFeed ad;
    private View expressView;
    private ICloudNativeExpress.CloudNativeExpressInteractionListener listener;

    public void loadAd(ICloudLoadParam params, ICloudLoadManager.CloudNativeExpressLoadListener listener) {
        new FeedLoadRequest().load(params, listener);
    }

    @Override
    public View getExpressView() {
        return expressView;
    }

    @Override
    public void render() {
        if (listener != null && expressView != null) {
            listener.onRenderSuccess(expressView);
        }
    }

    @Override
    public void setExpressInteractionListener(ICloudNativeExpress.CloudNativeExpressInteractionListener listener) {
        this.listener = listener;
    }

    @Override
    public int getSdkChannelId() {
        return 10036;
    }

    @Override
    public String getECPMLevel() {
        if (ad != null) {
            IJadExtra jadExtra = ad.getJadExtra();
            if (jadExtra != null) {
                return String.valueOf(jadExtra.getPrice());
            }
        }
        return null;
    }

    @Override
    public void destroy() {
        expressView = null;
        if (ad != null) {
            ad.destroy();
            ad = null;
        }
    }

    private class FeedLoadRequest extends BaseLoadRequest<List<ICloudNativeExpress>, ICloudLoadManager.CloudNativeExpressLoadListener> {

        @Override
        protected void realRequest(@NonNull ICloudLoadParam params) {
            Context context = params.getContext();
            Activity activity = context instanceof Activity ? (Activity) context : null;
            ad = new JadFeed(activity, JdLoadManager.createPlacementParams(params), new JadListener() {
                @Override
                public void onAdLoadSuccess() {
                    LogUtil.d("JD_SDK", "JadFeed Load Success");
                }

                @Override
                public void onAdLoadFailed(int i, String s) {
                    onError(CloudError.obtain(i, "thirdOriginCode:" + i + " " + s));
                }

                @Override
                public void onAdRenderSuccess(View view) {
                    expressView = view;
                    List<ICloudNativeExpress> list = new ArrayList<>();
                    list.add(JdNativeExpressAd.this);
                    onLoaded(list);
                }

                @Override
                public void onAdRenderFailed(int i, String s) {
                    onError(CloudError.obtain(i, s));
                }

                @Override
                public void onAdClicked() {
                    if (listener != null) {
                        listener.onClick(expressView);
                    }
                }

                @Override
                public void onAdExposure() {
                    if (listener != null) {
                        listener.onShow(expressView);
                    }
                }

                @Override
                public void onAdDismissed() {
                    if (listener != null) {
                        listener.onClose();
                    }
                }
            });
            ad.loadAd();
        }
    }
}
