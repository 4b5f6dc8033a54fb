/*
 * Wraps the ad SDK's splash ad as a BaseSplash. createRequest hands out a SplashRequest, whose
 * realRequest builds a zoom-out-capable listener, creates the SplashAD and only fetches it. show()
 * later renders it into mContainer. The SDK callbacks are turned into base-class events such as
 * present, show, click, skip, dismiss and error, and the zoom-out ("click eye") path is driven
 * through the listeners set by the host. The listener and the outer object share splashAd,
 * tickMillis (fed by the SDK countdown), splashView and adShown.
 */
package com.zalbevan.gdt.core;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.zalbevan.common.base.IClientRequest;
import com.zalbevan.common.base.splash.BaseSplash;
import com.zalbevan.common.base.splash.BaseSplashRequest;
import com.zalbevan.common.util.LogUtil;
import com.zalbevan.gdt.GdtSdkManager;
import com.zalbevan.protocol.core.CloudError;
import com.zalbevan.protocol.core.ICloudLoadManager;
import com.zalbevan.protocol.core.ICloudLoadParam;
import com.zalbevan.protocol.core.ICloudSplash;
import com.zalbevan.protocol.sdk.splash.SplashClickEyeInteractionListener;
import com.zalbevan.protocol.sdk.splash.SplashClickEyeListener;
import com.qq.e.ads.splash.SplashAD;
import com.qq.e.ads.splash.SplashADZoomOutListener;
import com.qq.e.comm.util.AdError;

import java.util.concurrent.atomic.AtomicBoolean;

public class GdtSplash extends BaseSplash {

    /**
     * Assigned only in realRequest and null until then, so every method that uses it checks for
     * null first.
     */
    private SplashAD splashAd;

    private SplashClickEyeListener clickEyeListener;

    private SplashClickEyeInteractionListener clickEyeInteractionListener;

    /**
     * Last remaining countdown time passed through onTick. It starts at 0, so a close before any
     * tick is treated as a dismiss rather than a skip.
     */
    private long tickMillis;

    /**
     * Stays null unless onZoomOut ran with a click-eye listener set and the container already had
     * a child.
     */
    private View splashView;//广点通不返回splashView，在onZoomOut时从容器中取
    /**
     * Set by show(), so onNoAD adds a show error only when the failure comes after display was
     * requested.
     */
    private boolean adShown;

    public GdtSplash(ICloudLoadParam param) {
        super(param);
    }

    @Override
    public int getSdkChannelId() {
        return 10002;
    }

    @Override
    public IClientRequest<ICloudSplash, ICloudLoadManager.CloudSplashLoadListener> createRequest() {
        return new SplashRequest();
    }

    @Override
    public void show() {
        if (splashAd != null) {
            adShown = true;
            // Rendering goes into the base-class container; presence and exposure come back
            // through the listener built in realRequest.
            splashAd.showAd(mContainer);
        } else {
            // Reached when nothing was loaded, either because the request failed or because
            // realRequest never ran.
            onShowError("SplashAD is null");
        }
    }

    @Override
    public boolean notNeedCountDown() {
        return true; //广点通SDK有倒计时回调，可以使用广点通的
    }

    @Override
    public void onTick(long millisUntilFinished) {
        super.onTick(millisUntilFinished);
        // Stored after the base handling; dismissOrSkip reads it to choose between skip and
        // dismiss.
        tickMillis = millisUntilFinished;
    }

    @Override
    public int[] getSplashClickEyeSizeToDp() {
        // No preferred click-eye size is supplied.
        return null;
    }

    @Override
    public void setSplashClickEyeListener(Object splashClickEyeListener) {
        // The listener arrives as Object; a value of the wrong type is ignored and any earlier
        // listener is kept.
        if (splashClickEyeListener instanceof SplashClickEyeListener) {
            clickEyeListener = (SplashClickEyeListener) splashClickEyeListener;
        }
    }

    @Override
    public void setSplashClickEyeInteractionListener(Object splashClickEyeInteractionListener) {
        if (splashClickEyeInteractionListener instanceof SplashClickEyeInteractionListener) {
            clickEyeInteractionListener = (SplashClickEyeInteractionListener) splashClickEyeInteractionListener;
        }
    }

    @Override
    public void splashClickEyeAnimationFinish() {
        if (splashAd != null) {
            // Tells the SDK the host finished the zoom-out animation; does nothing before a load.
            splashAd.zoomOutAnimationFinish();
        }
    }


    @Override
    public View getSplashView() {
        return splashView;
    }

    @Override
    public String getECPMLevel() {
        if (splashAd != null) {
            return splashAd.getECPMLevel();
        }
        // Empty string before a load, just as getEcpm returns 0.
        return "";
    }

    public int getEcpm() {
        if (splashAd != null) {
            return splashAd.getECPM();
        }
        return 0;
    }

    /**
     * A non-static inner class, so its callbacks can assign splashAd and splashView and call the
     * outer lifecycle methods.
     */
    private class SplashRequest extends BaseSplashRequest {

        @Override
        public void realRequest(@NonNull ICloudLoadParam param) {
            Context context = param.getContext();
            if (context instanceof Activity) {
                SplashADZoomOutListener listener = new SplashADZoomOutListener() {


                    // Together these make onSplashClickEyeAnimationFinish fire at most once, and
                    // only after a zoom-out started with a listener, even though both
                    // onADDismissed and onZoomOutPlayFinish lead to it.
                    private AtomicBoolean zoomOutSucc = new AtomicBoolean(false);
                    private AtomicBoolean animationFinish = new AtomicBoolean(false);

                    @Override
                    public boolean isSupportZoomOut() {
                        // Always claims support; whether zoom-out is really used depends on
                        // clickEyeListener in onZoomOut.
                        return true;
                    }

                    @Override
                    public void onADClicked() {
                        LogUtil.d("LoadManager", "onADClicked");
                        if (clickEyeInteractionListener != null) {
                            clickEyeInteractionListener.onClick();
                        }
                        // The interaction listener hears the click before the base class is told.
                        GdtSplash.this.onClick(mContainer);
                    }

                    @Override
                    public void onADDismissed() {
                        LogUtil.d("LoadManager", "onADDismissed");
                        // Dismiss or skip is reported before the animation finish, which only
                        // fires if a zoom-out had begun.
                        dismissOrSkip();
                        finishClickEyeAnimation();
                    }

                    @Override
                    public void onADPresent() {
                        // Presence reports both present and show success; exposure is reported
                        // separately through onShow.
                        GdtSplash.this.onPresent();
                        GdtSplash.this.onShowSuccess();
                    }

                    @Override
                    public void onADExposure() {
                        GdtSplash.this.onShow(mContainer);
                    }

                    @Override
                    public void onADLoaded(long expireTimestamp) {
                        // The outer splash is handed over as the loaded result; nothing is
                        // displayed until show() is called.
                        SplashRequest.this.onLoaded(GdtSplash.this);
                    }

                    @Override
                    public void onNoAD(AdError adError) {
                        CloudError cloudError;
                        if (adError != null) {
                            int origin = adError.getErrorCode();
                            int code;
                            String msg;
                            LogUtil.d("loadManager", "origin code:" + origin + ",msg:" + adError.getErrorMsg());
                            // Origin 4011 maps to internal code -200 and every other origin to
                            // -10000, with the same message format. For example, origin 5004 with
                            // message "x" gives obtain(5004, "thirdOriginCode:5004 x", -10000).
                            if (origin == 4011) {
                                code = -200;
                                msg = "thirdOriginCode:" + origin + " " + adError.getErrorMsg();
                            } else {
                                code = -10000;
                                msg = "thirdOriginCode:" + origin + " " + adError.getErrorMsg();
                            }
                            cloudError = CloudError.obtain(origin, msg, code);
                        } else {
                            // A null SDK error still yields an error with the default code.
                            cloudError = CloudError.obtain(-10000);
                        }
                        if (adShown) {
                            GdtSplash.this.onShowError(cloudError.getMessage() + "--错误码：" + cloudError.getCode());
                        }
                        // The load error is reported whether or not a show error was also sent.
                        SplashRequest.this.onError(cloudError);
                    }

                    @Override
                    public void onZoomOut() {
                        LogUtil.d("LoadManager", "onZoomOut");
                        try {
                            if (clickEyeListener != null) { //设置了点睛开屏监听表示支持
                                zoomOutSucc.set(true);
                                // The SDK hands back no view, so the container's first child is
                                // taken as the splash view when one exists.
                                if (mContainer != null && mContainer.getChildCount() > 0) {
                                    splashView = mContainer.getChildAt(0);
                                }
                                clickEyeListener.isSupportSplashClickEye(!mIsDoubleSplash);
                                // Dismiss or skip is reported before the animation-start
                                // notification.
                                dismissOrSkip();
                                // 通知点睛开屏的广告视图已经缩小动画开始
                                clickEyeListener.onSplashClickEyeAnimationStart();
                            } else { //没有设置监听需要修正状态
                                // With no listener, the SDK is told at once that the animation
                                // finished, and the splash closes.
                                GdtSplash.this.splashClickEyeAnimationFinish();
                                dismissOrSkip();
                            }
                        } catch (Throwable e) {
                            e.printStackTrace();
                        }
                    }

                    private void dismissOrSkip() {
                        // For example, tickMillis 3000 gives onSkip, while 500, or exactly 800,
                        // gives onDismiss.
                        if (tickMillis > 800) { //剩余时间较多时当成跳过返回
                            GdtSplash.this.onSkip();
                        } else {
                            GdtSplash.this.onDismiss();
                        }
                    }


                    private void finishClickEyeAnimation() {
                        if (!animationFinish.get() && zoomOutSucc.get()) { //没有结束+动画开始过
                            animationFinish.set(true);
                            if (clickEyeListener != null) {
                                clickEyeListener.onSplashClickEyeAnimationFinish();
                            }
                        }
                    }

                    @Override
                    public void onZoomOutPlayFinish() {
                        //缩小动画播放完成回调
                        LogUtil.d("LoadManager", "onZoomOutPlayFinish");
                        finishClickEyeAnimation();
                    }

                    @Override
                    public void onADTick(long timeMills) {
                        // Routed through the outer onTick, which also stores tickMillis.
                        GdtSplash.this.onTick(timeMills);
                    }
                };
                // A non-empty token selects the token constructor; otherwise the plain slot and
                // timeout constructor is used.
                String token = GdtSdkManager.getToken(param);
                if (TextUtils.isEmpty(token)) {
                    splashAd = new SplashAD(context, getSlotId(), listener, param.getTimeout());
                } else {
                    splashAd = new SplashAD(context, getSlotId(), listener, param.getTimeout(), null, null, token);
                }
                // Fetches without displaying; display waits for show().
                splashAd.fetchAdOnly();
            } else {
                // Fails at once for any context that is not an Activity, including null.
                onError(CloudError.obtain(-10000, "gdt splash need context instanceof Activity"));
            }
        }
    }
}
