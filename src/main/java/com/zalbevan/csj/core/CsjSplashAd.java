/*
 * Loads and shows an SDK splash ad through the request and show lifecycle of BaseSplash.
 * createRequest returns a SplashRequest whose realRequest loads through the TTVfNative passed to
 * the constructor, stores the result in splashObject and reports it with onLoaded. show() must
 * follow a successful load; it puts the SDK's splash view into mContainer, relays SDK interaction
 * callbacks to the onClick, onShow, onSkip and onDismiss methods of BaseSplash, and reports a show
 * error when nothing was loaded. The click-eye methods work on the stored splash object and, when
 * there is none, fall back to BaseSplash or do nothing.
 */
package com.zalbevan.csj.core;

import android.view.View;
import android.view.ViewGroup;

import com.zalbevan.common.base.IClientRequest;
import com.zalbevan.common.base.splash.BaseSplash;
import com.zalbevan.common.base.splash.BaseSplashRequest;
import com.zalbevan.csj.CsjLoadManager;
import com.zalbevan.protocol.core.CloudAppDownloadListener;
import com.zalbevan.protocol.core.CloudError;
import com.zalbevan.protocol.core.ICloudLoadManager;
import com.zalbevan.protocol.core.ICloudLoadParam;
import com.zalbevan.protocol.core.ICloudSplash;
import com.zalbevan.protocol.sdk.splash.SplashClickEyeInteractionListener;
import com.zalbevan.protocol.sdk.splash.SplashClickEyeListener;
import com.bykv.vk.openvk.ISplashClickEyeListener;
import com.bykv.vk.openvk.TTSphObject;
import com.bykv.vk.openvk.TTVfNative;

import java.util.Map;

/**
 * 穿山甲开屏广告
 */
public class CsjSplashAd extends BaseSplash {
    /**
     * Set by a successful load; until then show() reports an error and the other methods fall back
     * or do nothing.
     */
    public TTSphObject splashObject;
    //穿山甲原生开屏view
    public View splashView;
    //穿山甲原生加载库
    public TTVfNative vfNative;

    //开屏点睛回调
    public SplashClickEyeInteractionListener clickEyeInteractionListener;

    /**
     * vfNative may be null; realRequest then reports error -200 instead of loading.
     */
    public CsjSplashAd(ICloudLoadParam param, TTVfNative vfNative) {
        super(param);
        this.vfNative = vfNative;
    }

    @Override
    public IClientRequest<ICloudSplash, ICloudLoadManager.CloudSplashLoadListener> createRequest() {
        return new SplashRequest();
    }

    /**
     * 加载开屏广告，同时缓存TTSphObject对象
     */
    public class SplashRequest extends BaseSplashRequest {
        @Override
        public void realRequest(ICloudLoadParam param) {
            if (vfNative != null) {
                // The SDK parameters are built from the Cloud load parameters by
                // CsjLoadManager.generateParams, and the timeout from the same param is passed as
                // the last argument.
                vfNative.loadSphVs(CsjLoadManager.generateParams(param), new TTVfNative.SphVfListener() {
                    @Override
                    public void onSphVsLoad(TTSphObject sphObject) {
                        // Stored before onLoaded so that code reacting to the load can call show()
                        // at once.
                        splashObject = sphObject;
                        onLoaded(CsjSplashAd.this);
                    }

                    @Override
                    public void onError(int code, String msg) {
                        // SplashRequest.this is needed because inside the SDK listener a plain
                        // onError(...) call would resolve to the listener's own onError(int,
                        // String); code 5 with message "x" gives "thirdOriginCode:5 x".
                        SplashRequest.this.onError(CloudError.obtain(code, "thirdOriginCode:" + code + " " + msg));
                    }

                    @Override
                    public void onTimeout() {
                        // A timeout is reported with fixed codes through the three-argument
                        // CloudError.obtain.
                        SplashRequest.this.onError(CloudError.obtain(-10000, "timeout", -200));
                    }
                }, param.getTimeout());
            } else {
                onError(CloudError.obtain(-200, "loadSplashAd mVfNative == null"));
            }
        }
    }

    @Override
    public void show() {
        if (splashObject != null) {
            if (mSkipView != null) {
                // With a caller-supplied skip view, the SDK countdown is turned off and clicks on
                // that view go to onSkip; notNeedCountDown then returns false.
                splashObject.setNotAllowSdkCountdown();
                // 监听skip按钮点击事件
                mSkipView.setOnClickListener(CsjSplashAd.this::onSkipClicked);
            }

            // getSplashView fetches the SDK view once and returns the same instance on later
            // calls.
            View splashView = getSplashView();

            mContainer.addView(splashView);

            splashObject.setSplashInteractionListener(new TTSphObject.VfInteractionListener() {
                @Override
                public void onClicked(View view, int type) {
                    // The click-eye listener, if set, is notified before the base onClick.
                    if (clickEyeInteractionListener != null) {
                        clickEyeInteractionListener.onClick();
                    }
                    onClick(mContainer);
                }

                @Override
                public void onShow(View view, int type) {
                    CsjSplashAd.this.onShow(mContainer);
                }

                @Override
                public void onSkip() {
                    CsjSplashAd.this.onSkip();
                }

                @Override
                public void onTimeOver() {
                    // The end of the SDK countdown is treated as a dismissal.
                    onDismiss();
                }
            });

            // Presentation and show success are reported as soon as the view is attached, without
            // waiting for the SDK's onShow.
            onPresent();
            onShowSuccess();
        } else {
            onShowError("TTSphObject is null");
        }
    }

    private void onSkipClicked(View view) {
        onSkip();
    }

    @Override
    public String getECPMLevel() {
        if (null != splashObject) {
            Map<String, Object> mediaExtraInfo = splashObject.getMediaExtraInfo();
            if (null != mediaExtraInfo) {
                return String.valueOf(mediaExtraInfo.get("price"));
            }
        }

        return null;
    }

    @Override
    public boolean notNeedCountDown() {
        // True only when no custom skip view exists, which is the case where show() leaves the SDK
        // countdown on.
        return mSkipView == null;
    }

    @Override
    public int getSdkChannelId() {
        return 10009;
    }

    @Override
    public void setDownloadListener(CloudAppDownloadListener downloadListener) {
        if (splashObject != null) {
            splashObject.setDownloadListener(new DownloadListenerAdapter(downloadListener));
        }
    }

    @Override
    public void setSplashClickEyeInteractionListener(Object clickEyeInteractionListener) {
        // Takes Object so callers need not know the type; other types are ignored and any earlier
        // listener stays in place.
        if (clickEyeInteractionListener instanceof SplashClickEyeInteractionListener) {
            this.clickEyeInteractionListener = (SplashClickEyeInteractionListener) clickEyeInteractionListener;
        }
    }

    @Override
    public void setSplashClickEyeListener(Object clickEyeListener) {
        // Takes effect only after a load; before that, and for any other listener type, the call
        // is dropped.
        if (splashObject != null) {
            if (clickEyeListener instanceof SplashClickEyeListener) {
                SplashClickEyeListener listener = (SplashClickEyeListener) clickEyeListener;
                splashObject.setSplashClickEyeListener(new ISplashClickEyeListener() {
                    @Override
                    public boolean isSupportSplashClickEye(boolean fromSplashSdk) {
                        if (listener != null) {
                            // In double-splash mode false is always passed to the listener;
                            // otherwise the SDK's fromSplashSdk value is passed on.
                            return listener.isSupportSplashClickEye(!mIsDoubleSplash && fromSplashSdk);
                        }
                        return false;
                    }

                    @Override
                    public void onSplashClickEyeAnimationStart() {
                        if (listener != null) {
                            listener.onSplashClickEyeAnimationStart();
                        }
                    }

                    @Override
                    public void onSplashClickEyeAnimationFinish() {
                        if (listener != null) {
                            listener.onSplashClickEyeAnimationFinish();
                        }
                    }
                });
            }
        }
    }

    @Override
    public int[] getSplashClickEyeSizeToDp() {
        if (splashObject != null) {
            return splashObject.getSplashClickEyeSizeToDp();
        }
        // Falls back to the size from BaseSplash before a load.
        return super.getSplashClickEyeSizeToDp();
    }

    @Override
    public View getSplashView() {
        if (splashObject != null) {
            if (splashView == null) {
                // Fetched once and cached; the cache is never cleared, so later calls return this
                // first view.
                splashView = splashObject.getSplashView();
            }
            return splashView;
        }
        return super.getSplashView();
    }

    @Override
    public void splashClickEyeAnimationFinish() {
        if (splashObject != null) {
            splashObject.splashClickEyeAnimationFinish();
        }
    }

    @Override
    public void startClickEye() {
        if (splashObject != null) {
            splashObject.startClickEye();
        }
    }
}
