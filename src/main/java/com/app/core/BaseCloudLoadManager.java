package com.app.core;

import android.content.Context;

import com.zalbevan.common.util.LogUtil;
import com.zalbevan.protocol.core.CloudError;
import com.zalbevan.protocol.core.DialogClickListener;
import com.zalbevan.protocol.core.ICloudLoadManager;
import com.zalbevan.protocol.core.ICloudLoadParam;
import com.zalbevan.protocol.core.ICloudPush;

import java.util.List;

/**
 * Base of the push-channel load managers: only push ads (in-app, notification) are served, every
 * other ad type fails with -10000. Callbacks go to the listener of the latest load.
 */
public abstract class BaseCloudLoadManager implements ICloudLoadManager {
    private static final String TAG = "CloudLoadManager";

    protected CloudPushLoadListener mCloudPushLoadListener;

    protected void notifyLoaded() {
        LogUtil.d(TAG, "push ad requested");
    }

    protected void notifySuccess(ICloudPush push) {
        if (mCloudPushLoadListener != null) {
            mCloudPushLoadListener.onLoaded(push);
        }
    }

    protected void notifyFailure(CloudError error) {
        if (mCloudPushLoadListener != null) {
            mCloudPushLoadListener.onError(error);
        }
    }

    protected void notifyShow() {
        if (mCloudPushLoadListener != null) {
            mCloudPushLoadListener.onShow();
        }
    }

    protected void notifyClick() {
        if (mCloudPushLoadListener != null) {
            mCloudPushLoadListener.onClick();
        }
    }

    @Override
    public String getBuyerId() {
        return "";
    }

    @Override
    public void loadSplash(ICloudLoadParam loadParam, CloudSplashLoadListener listener) {
        onError(-10000, "not supported", listener);
    }

    @Override
    public void loadNative(ICloudLoadParam loadParam, CloudNativeLoadListener listener) {
        onError(-10000, "not supported", listener);
    }

    @Override
    public void loadInterstitial(ICloudLoadParam loadParam, CloudInterstitialLoadListener listener) {
        onError(-10000, "not supported", listener);
    }

    @Override
    public void loadDraw(ICloudLoadParam loadParam, CloudDrawLoadListener listener) {
        onError(-10000, "not supported", listener);
    }

    @Override
    public void loadInterstitialExpress(ICloudLoadParam loadParam, CloudInterstitialExpressLoadListener adListener) {
        onError(-10000, "not supported", adListener);
    }

    @Override
    public void loadBannerExpress(ICloudLoadParam loadParam, CloudBannerExpressLoadListener adListener) {
        onError(-10000, "not supported", adListener);
    }

    @Override
    public void loadBanner(ICloudLoadParam loadParam, CloudBannerLoadListener adListener) {
        onError(-10000, "not supported", adListener);
    }

    @Override
    public void loadNativeExpress(ICloudLoadParam loadParam, CloudNativeExpressLoadListener listener) {
        onError(-10000, "not supported", listener);
    }

    @Override
    public void loadRewardVideo(ICloudLoadParam loadParam, CloudRewardVideoListener listener) {
        onError(-10000, "not supported", listener);
    }

    @Override
    public void loadFullScreenVideo(ICloudLoadParam loadParam, CloudFullScreenVideoLoadListener listener) {
        onError(-10000, "not supported", listener);
    }

    @Override
    public List<String> getSdkLandingActivityNameList() {
        return null;
    }

    @Override
    public void onFragmentResume(Context context, String tag) {
    }

    @Override
    public void onFragmentPause(Context context, String tag) {
    }

    @Override
    public void setPushBlackList(Context context, List<String> activityList) {
    }

    @Override
    public void setPushAutoLoadEnable(Context context, boolean enable, String type) {
    }

    @Override
    public int showOpenOrInstallAppDialog(DialogClickListener dialogClickListener) {
        return 0;
    }

    @Override
    public void onError(int errorCode, CloudLoadListener listener) {
        if (listener != null) {
            listener.onError(CloudError.obtain(errorCode));
        }
    }

    @Override
    public void onError(int errorCode, String message, CloudLoadListener listener) {
        if (listener != null) {
            listener.onError(CloudError.obtain(errorCode, message));
        }
    }

    @Override
    public void onError(int errorCode, String message, String extra_message, CloudLoadListener listener) {
        onError(errorCode, message, listener);
    }

    @Override
    public String getBiddingToken(ICloudLoadParam loadParam) {
        return null;
    }
}
