/*
 * Loads Kuaishou ads of several kinds and wraps the results in the shared cloud ad types. Each
 * load method builds a KsScene from the request parameters with getAdScene and passes it to the
 * SDK load manager captured at construction. The SDK callbacks become listener calls: ad lists are
 * wrapped, and SDK error codes go through getCloudErrorCode while the message keeps the original
 * code. Interstitial loads reuse the native path, splash loads go to a fresh KsSplashLoader, and
 * native express requests are refused at once. getAdScene, getCloudErrorCode and getIntBidEcpm are
 * static helpers that other classes can call.
 */
package com.zalbevan.ks;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.zalbevan.common.base.BaseLoadManager;
import com.zalbevan.common.util.LogUtil;
import com.zalbevan.ks.core.KsDrawAdWrapper;
import com.zalbevan.ks.core.KsFullScreenVideoAdWrapper;
import com.zalbevan.ks.core.KsInterstitialAdWrapper;
import com.zalbevan.ks.core.KsNativeAdWrapper;
import com.zalbevan.ks.core.KsRewardVideoAdWrapper;
import com.zalbevan.ks.core.KsSplashLoader;
import com.zalbevan.protocol.core.CloudError;
import com.zalbevan.protocol.core.ICloudDraw;
import com.zalbevan.protocol.core.ICloudLoadManager;
import com.zalbevan.protocol.core.ICloudLoadParam;
import com.zalbevan.protocol.core.ICloudNative;
import com.kwad.sdk.api.KsDrawAd;
import com.kwad.sdk.api.KsFullScreenVideoAd;
import com.kwad.sdk.api.KsInterstitialAd;
import com.kwad.sdk.api.KsNativeAd;
import com.kwad.sdk.api.KsRewardVideoAd;
import com.kwad.sdk.api.KsScene;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class KsLoadManager extends BaseLoadManager {

    /**
     * Error code that loadRewardVideo passes to the listener unmapped, bypassing getCloudErrorCode
     * and the shared onError helper.
     */
    private static final int ERROR_NO_AD_40003 = 40003;
    /**
     * Copied from KsSdkManager once, in the constructor. If this object is built before the SDK
     * load manager is assigned, the field stays null and every SDK-backed load fails with -10000
     * instead of calling the SDK.
     */
    private com.kwad.sdk.api.KsLoadManager mKsLoadManager;

    public KsLoadManager() {
        super();
        mKsLoadManager = KsSdkManager.getKsLoadManager();
    }

    /**
     * Wraps each draw ad in order. A null or empty input yields null rather than an empty list,
     * and loadDraw hands that null to the listener.
     */
    private List<ICloudDraw> convertToCloudDrawAd(
            List<KsDrawAd> ksDrawAds) {
        List<ICloudDraw> cloudDrawAds = null;
        if (ksDrawAds != null && ksDrawAds.size() > 0) {
            cloudDrawAds = new ArrayList<>();
            for (int i = 0; i < ksDrawAds.size(); i++) {
                ICloudDraw cloudDrawAd = new KsDrawAdWrapper(ksDrawAds.get(i));
                cloudDrawAds.add(cloudDrawAd);
            }
        }
        return cloudDrawAds;
    }

    /**
     * Wraps native ads the same way and also returns null for null or empty input. When a load
     * parameter is present, its auto-play policy is copied onto every wrapper.
     */
    private List<ICloudNative> convertToCloudNativeAd(ICloudLoadParam adParam, List<KsNativeAd> ksNativeAds) {
        List<ICloudNative> cloudNativeAds = null;
        if (ksNativeAds != null && ksNativeAds.size() > 0) {
            cloudNativeAds = new ArrayList<>();
            for (int i = 0; i < ksNativeAds.size(); i++) {
                KsNativeAdWrapper cloudNativeAd = new KsNativeAdWrapper(ksNativeAds.get(i));
                if(adParam != null)
                    cloudNativeAd.setAutoPlayPolicy(adParam.getAutoPlayPolicy());
                cloudNativeAds.add(cloudNativeAd);
            }
        }
        return cloudNativeAds;
    }

    /**
     * Starts from a scene with id 0, so a scene is always returned, even for null parameters or
     * for any failure caught below.
     */
    public static KsScene getAdScene(ICloudLoadParam adParam) {
        KsScene.Builder builder = new KsScene.Builder(0);
        if(adParam != null) {
            int count = adParam.getRequestCount();
            // A request count of 0 or below is raised to 1, so the SDK is always asked for at
            // least one ad.
            if(count <= 0) count = 1;
            try {
                String slotId = adParam.getSlotId();
                if (!TextUtils.isEmpty(slotId)) {
                    // If the slot id is not a valid long, parseLong throws before the builder is
                    // replaced, and the catch leaves the id-0 builder without adNum. A slot of
                    // "123" with count 2 gives a scene for id 123 with adNum 2.
                    long id = Long.parseLong(slotId);
                    builder = new KsScene.Builder(id);
                    builder.adNum(count);

                    String expandParam = adParam.getExpandParam();
                    // Only keys that are present are applied, so {"width":720} sets just the
                    // width. Malformed JSON throws into the catch after the id and count were
                    // already set, and the scene keeps them.
                    if (!TextUtils.isEmpty(expandParam)) {
                        JSONObject jsonObject = new JSONObject(expandParam);
                        if (jsonObject.has("action"))
                            builder.action(jsonObject.optInt("action"));
                        if (jsonObject.has("width"))
                            builder.width(jsonObject.optInt("width"));
                        if (jsonObject.has("height"))
                            builder.height(jsonObject.optInt("height"));
                        if (jsonObject.has("back_url")) {
                            String backUrl = jsonObject.optString("back_url");
                            LogUtil.d("backUrl:" + backUrl);
                            builder.setBackUrl(backUrl);
                        }
                    }
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
        return builder.build();
    }


    /**
     * Codes without a case, and every code outside debug mode, come back unchanged. For example,
     * 310002 gives 2345100 in debug and stays 310002 otherwise, and 40003 gives 2345203 in debug.
     */
    public static int getCloudErrorCode(int code){
        // 调试模式下将快手错误码映射为统一错误码
        if(LogUtil.isDebug()) {
            switch (code) {
                case 310001:
                case 310002:
                case 320002:
                    code = 2345100;
                    break;
                case 310003:
                case 330003:
                    code = 2345002;
                    break;
                case 310004:
                    code = 2345102;
                    break;
                case 320003:
                    code = 2345003;
                    break;
                case 330001:
                case 330002:
                    code = 2345101;
                    break;
                case 330004:
                    code = 2345104;
                    break;
                case 40003:
                    code = 2345203;
                    break;
                case 40004:
                    code = 2345302;
                    break;
                case 40001:
                case 100002:
                case 100004:
                    code = 2345201;
                    break;
            }
        }
        return code;
    }


    /**
     * Parses a decimal price and truncates it toward zero, so "12.9" gives 12. Null, empty or
     * unparsable text gives 0. Values beyond the int range are clamped by the float-to-int cast.
     */
    public static int getIntBidEcpm(String bidEcpm) {
        int bidPrice = 0;
        if(TextUtils.isEmpty(bidEcpm)) return bidPrice;

        try {
            bidPrice = (int)Float.parseFloat(bidEcpm);
            LogUtil.d("getIntBidEcpm:"+bidPrice);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return bidPrice;
    }


    @Override
    public void loadDraw(ICloudLoadParam adParam, final ICloudLoadManager.CloudDrawLoadListener listener) {
        if (mKsLoadManager != null) {
            KsScene scene = getAdScene(adParam);
            // Every SDK failure reaches the listener with the mapped code, while the message still
            // carries the original SDK code.
            mKsLoadManager.loadDrawAd(scene, new com.kwad.sdk.api.KsLoadManager.DrawAdListener() {
                @Override
                public void onError(int code, String msg) {
                    logDebug(code, msg);
                    KsLoadManager.this.onError(getCloudErrorCode(code), "thirdOriginCode:" + code + " " + msg, listener);
                }

                @Override
                public void onDrawAdLoad(List<KsDrawAd> ksDrawAds) {
                    if (listener != null) {
                        // A null or empty ad list reaches the listener as a null list, not as an
                        // error.
                        listener.onLoaded(convertToCloudDrawAd(ksDrawAds));
                    }
                }
            });
        } else {
            onError(-10000, "loadDrawAd mVfNative == null", listener);
        }
    }

    @Override
    public void loadFullScreenVideo(ICloudLoadParam adParam, final ICloudLoadManager.CloudFullScreenVideoLoadListener listener) {
        if (mKsLoadManager != null) {
            KsScene scene = getAdScene(adParam);
            mKsLoadManager.loadFullScreenVideoAd(scene, new com.kwad.sdk.api.KsLoadManager.FullScreenVideoAdListener() {
                @Override
                public void onRequestResult(int adNumber) {

                }

                @Override
                public void onError(int code, String msg) {
                    logDebug(code, msg);
                    KsLoadManager.this.onError(getCloudErrorCode(code), "thirdOriginCode:" + code + " " + msg, listener);
                }

                @Override
                public void onFullScreenVideoAdLoad(List<KsFullScreenVideoAd> list) {
                    // Only the first ad is wrapped, even when the SDK returns several. An empty or
                    // null list is reported as error -10000.
                    if (list != null && list.size() > 0) {
                        if (listener != null){
                            KsFullScreenVideoAdWrapper cloudFullScreenVideoAd =
                                    new KsFullScreenVideoAdWrapper(list.get(0));
                            if (adParam != null) {
                                cloudFullScreenVideoAd.setOrientation(adParam.getOrientation());
                            }
                            listener.onLoaded(cloudFullScreenVideoAd);
                        }
                    } else
                        KsLoadManager.this.onError(-10000, "loadFullScreenVideoAd list is null or empty", listener);
                }
            });
        } else {
            onError(-10000, "loadFullScreenVideoAd mVfNative == null", listener);
        }
    }
    @Override
    public void loadInterstitial(ICloudLoadParam adParam, final ICloudLoadManager.CloudInterstitialLoadListener listener) {
        // Interstitial requests are loaded as native ads, and both results and errors are
        // forwarded unchanged. They therefore share the native scene, wrapping and error mapping.
        loadNative(adParam, new ICloudLoadManager.CloudNativeLoadListener() {
            @Override
            public void onLoaded(List<ICloudNative> list) {
                if(listener != null){
                    listener.onLoaded(list);
                }
            }

            @Override
            public void onError(CloudError error) {
                if(listener != null){
                    listener.onError(error);
                }
            }

        });
    }

    @Override
    public void loadInterstitialExpress(ICloudLoadParam adParam, final ICloudLoadManager.CloudInterstitialExpressLoadListener listener) {
        if (mKsLoadManager != null) {
            KsScene scene = getAdScene(adParam);
            mKsLoadManager.loadInterstitialAd(scene, new com.kwad.sdk.api.KsLoadManager.InterstitialAdListener() {
                @Override
                public void onRequestResult(int adNumber) {

                }

                @Override
                public void onError(int code, String msg) {
                    KsLoadManager.this.onError(getCloudErrorCode(code), "thirdOriginCode:" + code + " " + msg, listener);
                }

                @Override
                public void onInterstitialAdLoad(@Nullable List<KsInterstitialAd> list) {
                    if (list != null && list.size() > 0) {
                        if (listener != null) {
                            // As with full-screen video, only the first interstitial ad is
                            // wrapped.
                            KsInterstitialAdWrapper cloudInterstitialAd = new KsInterstitialAdWrapper(list.get(0));
                            listener.onLoaded(cloudInterstitialAd);
                        }
                    } else {
                        KsLoadManager.this.onError(-10000, "loadInterstitialExpress list is null or empty", listener);
                    }
                }
            });
        } else {
            onError(-10000, "loadInterstitialExpress mVfNative == null", listener);
        }
    }

    @Override
    public void loadNative(ICloudLoadParam adParam, final ICloudLoadManager.CloudNativeLoadListener listener) {
        if (mKsLoadManager != null) {
            KsScene scene = getAdScene(adParam);
            mKsLoadManager.loadNativeAd(scene, new com.kwad.sdk.api.KsLoadManager.NativeAdListener() {
                @Override
                public void onError(int code, String msg) {
                    logDebug(code, msg);
                    KsLoadManager.this.onError(getCloudErrorCode(code), "thirdOriginCode:" + code + " " + msg, listener);
                }

                @Override
                public void onNativeAdLoad(List<KsNativeAd> list) {
                    if (listener != null) {
                        listener.onLoaded(convertToCloudNativeAd(adParam, list));
                    }
                }
            });
        } else {
            onError(-10000, "loadNativeAd mVfNative == null", listener);
        }
    }

    @Override
    public void loadNativeExpress(ICloudLoadParam adParam, ICloudLoadManager.CloudNativeExpressLoadListener listener) {
        // Every call fails at once with 2345000 and never contacts the SDK. The message states
        // that this ad type is not supported by this integration.
        onError(2345000, "服务端广告源返回有误，当前sdk版本该广告类型三方SDK未接入，不支持请求", listener);
    }

    @Override
    public void loadRewardVideo(ICloudLoadParam adParam, final ICloudLoadManager.CloudRewardVideoListener listener) {
        if (mKsLoadManager != null) {
            KsScene scene = getAdScene(adParam);
            mKsLoadManager.loadRewardVideoAd(scene, new com.kwad.sdk.api.KsLoadManager.RewardVideoAdListener() {

                @Override
                public void onRequestResult(int adNumber) {

                }

                @Override
                public void onError(int code, String msg) {
                    logDebug(code, msg);
                    // Code 40003 skips getCloudErrorCode and the shared helper. The listener
                    // receives the raw code through CloudError.obtain with a third argument of 0,
                    // and nothing is sent if the listener is null.
                    if (code == ERROR_NO_AD_40003) {
                        if (listener != null) {
                            listener.onError(CloudError.obtain(code, "thirdOriginCode:" + code + " " + msg, 0));
                        }
                        return;
                    }
                    KsLoadManager.this.onError(getCloudErrorCode(code), "thirdOriginCode:" + code + " " + msg, listener);
                }

                @Override
                public void onRewardVideoAdLoad(List<KsRewardVideoAd> list) {
                    if (list != null && list.size() > 0) {
                        if (listener != null) {
                            // Only the first reward video is wrapped. onLoaded and onVideoCached
                            // are sent back to back in this same callback.
                            listener.onLoaded(new KsRewardVideoAdWrapper(list.get(0)));
                        }
                        if (listener != null) {
                            listener.onVideoCached();//视频缓存成功
                        }
                    } else {
                        if (listener != null) {
                            // The empty-list case also calls the listener directly, with -10000
                            // and a third argument of 0, instead of using the shared helper.
                            listener.onError(CloudError.obtain(-10000, "loadRewardVideoAd list is null or empty", 0));
                        }
                    }
                }
            });
        } else {
            onError(-10000, "loadRewardVideoAd mVfNative == null", listener);
        }
    }

    @Override
    public void loadSplash(ICloudLoadParam adParam, ICloudLoadManager.CloudSplashLoadListener listener) {
        // A new splash loader is made for every request, so no splash state is kept between calls.
        KsSplashLoader ksSplashLoader = new KsSplashLoader(adParam);
        ksSplashLoader.load(adParam, listener);
    }
}
