package com.zalbevan.common.base.splash;

import android.view.View;
import android.view.ViewGroup;

import com.zalbevan.common.base.IClientRequest;
import com.zalbevan.protocol.core.CloudAppDownloadListener;
import com.zalbevan.protocol.core.ICloudLoadManager;
import com.zalbevan.protocol.core.ICloudLoadParam;
import com.zalbevan.protocol.core.ICloudSplash;

/**
 * Splash ad of one network. load() runs the network's request; showSplash() keeps the container,
 * skip view and listener, then lets the subclass draw the ad. The on* methods pass the network's
 * events on to the listener.
 */
public abstract class BaseSplash implements ICloudSplash {

    protected final ICloudLoadParam mLoadParam;
    protected ViewGroup mContainer;
    protected View mSkipView;
    protected boolean mIsDoubleSplash;
    private CloudSplashInteractionListener mInteractionListener;

    public BaseSplash(ICloudLoadParam param) {
        this.mLoadParam = param;
    }

    protected abstract IClientRequest<ICloudSplash, ICloudLoadManager.CloudSplashLoadListener> createRequest();

    /**
     * 在mContainer中展示广告
     */
    protected abstract void show();

    public void load(ICloudLoadParam param, ICloudLoadManager.CloudSplashLoadListener listener) {
        createRequest().load(param, listener);
    }

    @Override
    public void showSplash(ViewGroup container, View skipView, boolean isDoubleSplash, CloudSplashInteractionListener listener) {
        mContainer = container;
        mSkipView = skipView;
        mIsDoubleSplash = isDoubleSplash;
        mInteractionListener = listener;
        if (container == null) {
            onShowError("container == null");
            return;
        }
        show();
    }

    @Override
    public String getECPMLevel() {
        return null;
    }

    @Override
    public boolean notNeedCountDown() {
        return false;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        if (mInteractionListener != null) {
            mInteractionListener.onTick(millisUntilFinished);
        }
    }

    @Override
    public void setDownloadListener(CloudAppDownloadListener downloadListener) {
    }

    @Override
    public void setSplashClickEyeListener(Object clickEyeListener) {
    }

    @Override
    public void setSplashClickEyeInteractionListener(Object clickEyeInteractionListener) {
    }

    @Override
    public int[] getSplashClickEyeSizeToDp() {
        return null;
    }

    @Override
    public View getSplashView() {
        return null;
    }

    @Override
    public void splashClickEyeAnimationFinish() {
    }

    @Override
    public void startClickEye() {
    }

    protected void onShow(View view) {
        if (mInteractionListener != null) {
            mInteractionListener.onShow(view);
        }
    }

    protected void onClick(View view) {
        if (mInteractionListener != null) {
            mInteractionListener.onClick(view);
        }
    }

    protected void onPresent() {
        if (mInteractionListener != null) {
            mInteractionListener.onPresent();
        }
    }

    protected void onShowSuccess() {
        if (mInteractionListener != null) {
            mInteractionListener.onShowSuccess();
        }
    }

    protected void onShowError(String message) {
        if (mInteractionListener != null) {
            mInteractionListener.onShowError(message);
        }
    }

    protected void onSkip() {
        if (mInteractionListener != null) {
            mInteractionListener.onSkip();
        }
    }

    protected void onDismiss() {
        if (mInteractionListener != null) {
            mInteractionListener.onDismiss();
        }
    }
}
