/*
 * Serves ad load requests for the JD SDK behind the generic load-manager interface. Banners are
 * loaded here through JadNative, using a slot built from the request's slot ID and optional JSON
 * expand parameters, and the result is wrapped as a cloud native object for the listener.
 * Interstitial-express, native-express and splash requests go to their own ad classes. The
 * remaining ad types report an unsupported error at once through the base class's onError.
 */
package com.zalbevan.jd;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.zalbevan.common.base.BaseLoadManager;
import com.zalbevan.common.util.LogUtil;
import com.zalbevan.jd.splash.JdSplash;
import com.zalbevan.protocol.core.ICloudLoadManager;
import com.zalbevan.protocol.core.ICloudLoadParam;
import com.zalbevan.protocol.core.ICloudNative;
import com.jd.ad.sdk.JadNative;
import com.jd.ad.sdk.core.an.JadMaterialData;
import com.jd.ad.sdk.core.an.JadNativeAd;
import com.jd.ad.sdk.core.an.JadNativeAdCallback;
import com.jd.ad.sdk.model.JadNativeSlot;
import com.jd.ad.sdk.model.error.JadError;
import com.jd.ad.sdk.work.JadPlacementParams;
import com.app.core.JdInterstitialAd;
import com.app.core.JdNativeAd;
import com.app.core.JdNativeExpressAd;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * <p>Description        : JD加载管理类 </p><br/>
 */
public class JdLoadManager extends BaseLoadManager {

    JdLoadManager() {}

    /**
     * Wraps only the first material of the ad. Returns null when the ad is null or has no
     * materials, and the banner listener then receives that null.
     */
    private List<ICloudNative> buildNativeList(Activity activity, final JadNativeAd jadNativeAd) {
        if (jadNativeAd != null) {
            List<JadMaterialData> jadDataList = jadNativeAd.getDataList();
            if (jadDataList != null && jadDataList.size() > 0) {
                List<ICloudNative> list = new ArrayList<>();
                list.add(new JdNativeAd(activity, jadNativeAd, jadDataList.get(0)));
                return list;
            }
        }
        return null;
    }

    /**
     * Builds the native slot used for banners; with a null request the slot is built with no
     * placement ID or size set.
     */
    public static JadNativeSlot createNativeSlot(ICloudLoadParam cloudLoadParam) {
        JadNativeSlot.Builder builder = new JadNativeSlot.Builder();
        if (cloudLoadParam != null) {
            builder.setPlacementId(cloudLoadParam.getSlotId());
            String expandParam = cloudLoadParam.getExpandParam();
            if (expandParam != null) {
                // Malformed JSON is caught and only printed, leaving a slot with just the
                // placement ID. This includes an empty string, which passes the null check.
                try {
                    JSONObject json = new JSONObject(expandParam);
                    // Size is set only when both keys are present, and optInt reads a non-numeric
                    // value as 0; for example, a width of "x" with a height of 200 gives 0 x 200.
                    if (json.has("accepted_img_width") && json.has("accepted_img_height")) {
                        builder.setImageSize(json.optInt("accepted_img_width"), json.optInt("accepted_img_height"));
                    }
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
        }
        return builder.build();
    }

    /**
     * Sets the slot ID, plus the timeout as tolerate time, then applies each optional expand key
     * on its own. For example, an expand parameter holding only skip_time 5 sets just the skip
     * time and leaves size, close-hide and click area at the builder defaults.
     */
    public static JadPlacementParams createPlacementParams(final ICloudLoadParam cloudLoadParam) {
        JadPlacementParams.Builder builder = new JadPlacementParams.Builder();
        if (cloudLoadParam != null) {
            //设置广告位ID
            builder.setPlacementId(cloudLoadParam.getSlotId())
                    .setTolerateTime(cloudLoadParam.getTimeout());//设置广告容忍时间
            String expandParam = cloudLoadParam.getExpandParam();
            if (!TextUtils.isEmpty(expandParam)) {
                try {
                    JSONObject json = new JSONObject(expandParam);
                    if (json.has("accepted_express_width") && json.has("accepted_express_height")) {
                        builder.setSize(json.optInt("accepted_express_width"), json.optInt("accepted_express_height"));
                    }
                    if (json.has("close_hide")) {
                        boolean hide = json.optBoolean("close_hide");
                        builder.setCloseHide(hide);//设置关闭广告后的状态
                    }
                    if (json.has("splash_click_area_type")) {
                        int clicAreaType = json.optInt("splash_click_area_type");
                        builder.setSplashAdClickAreaType(clicAreaType);//点击区域
                    }
                    if (json.has("skip_time")) {
                        int skipTime = json.optInt("skip_time");
                        builder.setSkipTime(skipTime);//跳过
                    }
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
        }
        return builder.build();
    }

    @Override
    public void loadBanner(final ICloudLoadParam cloudLoadParam, final ICloudLoadManager.CloudBannerLoadListener listener) {
        // A null request returns without calling the listener, so the caller gets neither a load
        // callback nor an error callback.
        if (cloudLoadParam == null) {
            LogUtil.d(JdSdkManager.TAG, "param == null");
            return;
        }
        final Activity bannerActivity;
        Context context = cloudLoadParam.getContext();
        // When the context is not an Activity, the SDK receives a null activity, and the wrapped
        // native ad receives the same null.
        if (context instanceof Activity) {
            bannerActivity = (Activity) context;
        } else {
            bannerActivity = null;
        }
        JadNative.getInstance().loadBannerAd(bannerActivity, createNativeSlot(cloudLoadParam), new JadNativeAdCallback() {
            @Override
            public void nativeAdDidFail(JadNativeAd ad, JadError e) {
                // Falls back to code 2345004 when the SDK gives no error or no code; a null error
                // also yields an empty message.
                int code = e != null && e.code != null ? e.code : 2345004;
                String message = e == null ? "" : e.message;
                onError(code, message, listener);
                LogUtil.d(JdSdkManager.TAG, "loadBanner 请求失败，code: " + code + ", " + message);
            }

            @Override
            public void nativeAdDidLoad(JadNativeAd ad) {//广告加载成功的回调
                LogUtil.d(JdSdkManager.TAG, "BannerAd Load Success");//广告加载成功的回调
                // With a null listener the result is dropped silently, while a null ad reports
                // 2345203 through onError.
                if(ad != null){
                    if (listener != null) {
                        LogUtil.d(JdSdkManager.TAG, "loadBanner 有广告数据返回");
                        List<ICloudNative> list = buildNativeList(bannerActivity, ad);
                        listener.onLoaded(list);
                    }
                }else {
                    onError(2345203, "无广告返回", listener);
                }
            }
        });
    }

    @Override
    public void loadDraw(final ICloudLoadParam cloudLoadParam, final ICloudLoadManager.CloudDrawLoadListener listener) {
        // Draw, full-screen video, interstitial, native and reward video requests all fail at once
        // with 2345000 through onError, without contacting the SDK.
        onError(2345000, "服务端广告源返回有误，当前sdk版本该广告类型三方SDK未接入，不支持请求", listener);
    }

    @Override
    public void loadFullScreenVideo(final ICloudLoadParam cloudLoadParam, final ICloudLoadManager.CloudFullScreenVideoLoadListener listener) {
        onError(2345000, "服务端广告源返回有误，当前sdk版本该广告类型三方SDK未接入，不支持请求", listener);
    }

    @Override
    public void loadInterstitial(final ICloudLoadParam cloudLoadParam, final ICloudLoadManager.CloudInterstitialLoadListener listener) {
        onError(2345000, "服务端广告源返回有误，当前sdk版本该广告类型三方SDK未接入，不支持请求", listener);
    }

    @Override
    public void loadInterstitialExpress(final ICloudLoadParam cloudLoadParam, final ICloudLoadManager.CloudInterstitialExpressLoadListener listener) {
        // A new ad object is created for each request and handles its own load and callbacks.
        JdInterstitialAd jdInterstitialAd = new JdInterstitialAd();
        jdInterstitialAd.loadAd(cloudLoadParam, listener);
    }

    @Override
    public void loadNative(final ICloudLoadParam cloudLoadParam, final ICloudLoadManager.CloudNativeLoadListener listener) {
        onError(2345000, "服务端广告源返回有误，当前sdk版本该广告类型三方SDK未接入，不支持请求", listener);
    }

    @Override
    public void loadNativeExpress(final ICloudLoadParam cloudLoadParam, final ICloudLoadManager.CloudNativeExpressLoadListener listener) {
        JdNativeExpressAd jdNativeExpressAd = new JdNativeExpressAd();
        jdNativeExpressAd.loadAd(cloudLoadParam, listener);
    }

    @Override
    public void loadRewardVideo(final ICloudLoadParam cloudLoadParam, final ICloudLoadManager.CloudRewardVideoListener listener) {
        onError(2345000, "服务端广告源返回有误，当前sdk版本该广告类型三方SDK未接入，不支持请求", listener);
    }

    @Override
    public void loadSplash(final ICloudLoadParam cloudLoadParam, final ICloudLoadManager.CloudSplashLoadListener listener) {
        // The request is passed both to the splash constructor and to load.
        new JdSplash(cloudLoadParam).load(cloudLoadParam, listener);
    }
}
