package com.zalbevan.common.base;

import android.content.Context;
import android.text.TextUtils;

import com.zalbevan.common.util.LogUtil;
import com.zalbevan.protocol.core.CloudError;
import com.zalbevan.protocol.core.DialogClickListener;
import com.zalbevan.protocol.core.ICloudLoadManager;
import com.zalbevan.protocol.core.ICloudLoadParam;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of the network load managers. Every ad type that a network does not override is refused
 * with 2345000, so a listener always hears back.
 */
public abstract class BaseLoadManager implements ICloudLoadManager {
    private static final String TAG = "LoadManager";
    protected static final int ERROR_UNSUPPORTED = 2345000;
    protected static final String MSG_UNSUPPORTED = "服务端广告源返回有误，当前sdk版本该广告类型三方SDK未接入，不支持请求";

    protected void logDebug(int code, String msg) {
        LogUtil.d(TAG, "origin code:" + code + ",msg:" + msg);
    }

    @Override
    public String getBuyerId() {
        return null;
    }

    @Override
    public void loadInApp(ICloudLoadParam loadParam, CloudPushLoadListener listener) {
        onError(ERROR_UNSUPPORTED, MSG_UNSUPPORTED, listener);
    }

    @Override
    public void loadNotification(ICloudLoadParam loadParam, CloudPushLoadListener listener) {
        onError(ERROR_UNSUPPORTED, MSG_UNSUPPORTED, listener);
    }

    @Override
    public void loadSplash(ICloudLoadParam loadParam, CloudSplashLoadListener listener) {
        onError(ERROR_UNSUPPORTED, MSG_UNSUPPORTED, listener);
    }

    @Override
    public void loadNative(ICloudLoadParam loadParam, CloudNativeLoadListener listener) {
        onError(ERROR_UNSUPPORTED, MSG_UNSUPPORTED, listener);
    }

    @Override
    public void loadInterstitial(ICloudLoadParam loadParam, CloudInterstitialLoadListener listener) {
        onError(ERROR_UNSUPPORTED, MSG_UNSUPPORTED, listener);
    }

    @Override
    public void loadDraw(ICloudLoadParam loadParam, CloudDrawLoadListener listener) {
        onError(ERROR_UNSUPPORTED, MSG_UNSUPPORTED, listener);
    }

    @Override
    public void loadInterstitialExpress(ICloudLoadParam loadParam, CloudInterstitialExpressLoadListener adListener) {
        onError(ERROR_UNSUPPORTED, MSG_UNSUPPORTED, adListener);
    }

    @Override
    public void loadBannerExpress(ICloudLoadParam loadParam, CloudBannerExpressLoadListener adListener) {
        onError(ERROR_UNSUPPORTED, MSG_UNSUPPORTED, adListener);
    }

    @Override
    public void loadBanner(ICloudLoadParam loadParam, CloudBannerLoadListener adListener) {
        onError(ERROR_UNSUPPORTED, MSG_UNSUPPORTED, adListener);
    }

    @Override
    public void loadNativeExpress(ICloudLoadParam loadParam, CloudNativeExpressLoadListener listener) {
        onError(ERROR_UNSUPPORTED, MSG_UNSUPPORTED, listener);
    }

    @Override
    public void loadRewardVideo(ICloudLoadParam loadParam, CloudRewardVideoListener listener) {
        onError(ERROR_UNSUPPORTED, MSG_UNSUPPORTED, listener);
    }

    @Override
    public void loadFullScreenVideo(ICloudLoadParam loadParam, CloudFullScreenVideoLoadListener listener) {
        onError(ERROR_UNSUPPORTED, MSG_UNSUPPORTED, listener);
    }

    @Override
    public List<String> getSdkLandingActivityNameList() {
        return new ArrayList<>();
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
        onError(errorCode, "", listener);
    }

    @Override
    public void onError(int errorCode, String message, CloudLoadListener listener) {
        if (listener != null) {
            listener.onError(CloudError.obtain(errorCode, message));
        }
    }

    @Override
    public void onError(int errorCode, String message, String extra_message, CloudLoadListener listener) {
        onError(errorCode, TextUtils.isEmpty(extra_message) ? message : message + " " + extra_message, listener);
    }

    @Override
    public String getBiddingToken(ICloudLoadParam loadParam) {
        return null;
    }
}
