/*
 * Adapts the GDT ad SDK to the cloud loading interface, with one load method per ad type and every
 * result reported through the listener passed in. Splash, reward video and interstitial express
 * requests are handed to their own helper objects. Native ads are loaded here by a
 * NativeUnifiedAD, and the SDK's ads are wrapped as GdtNativeAd before they reach the caller.
 * Interstitials reuse the native path, while full-screen video, draw and native express requests
 * are refused at once. SDK error codes go through getCloudErrorCode, and the original code is kept
 * in the error message.
 */
package com.zalbevan.gdt;

import android.content.Context;
import android.text.TextUtils;

import com.zalbevan.common.base.BaseLoadManager;
import com.zalbevan.common.util.LogUtil;
import com.zalbevan.gdt.core.GdtInterstitialExpress;
import com.zalbevan.gdt.core.GdtNativeAd;
import com.zalbevan.gdt.core.GdtSplash;
import com.zalbevan.gdt.request.GdtRewardVideoRequest;
import com.zalbevan.protocol.core.CloudError;
import com.zalbevan.protocol.core.DialogClickListener;
import com.zalbevan.protocol.core.ICloudLoadManager;
import com.zalbevan.protocol.core.ICloudLoadParam;
import com.zalbevan.protocol.core.ICloudNative;
import com.qq.e.ads.nativ.NativeADUnifiedListener;
import com.qq.e.ads.nativ.NativeUnifiedAD;
import com.qq.e.ads.nativ.NativeUnifiedADData;
import com.qq.e.comm.managers.GDTAdSdk;
import com.qq.e.comm.util.AdError;

import java.util.ArrayList;
import java.util.List;

public class GdtLoadManager extends BaseLoadManager {

    @Override
    public String getBuyerId() {
        return GDTAdSdk.getGDTAdManger().getBuyerId();
    }

    @Override
    public void loadSplash(ICloudLoadParam param, ICloudLoadManager.CloudSplashLoadListener listener) {
        new GdtSplash(param).load(param, listener);
    }

    @Override
    public void loadRewardVideo(ICloudLoadParam param, ICloudLoadManager.CloudRewardVideoListener listener) {
        new GdtRewardVideoRequest().load(param, listener);
    }

    /**
     * Checks the param, the context and the slot id in that order, and reports -10000 and returns
     * before any SDK object is built if one fails. Otherwise it builds a NativeUnifiedAD bound to
     * thirdListener and asks for requestCount ads. Results arrive later on that listener and are
     * not returned.
     */
    @Override
    public void loadNative(final ICloudLoadParam param, final ICloudLoadManager.CloudNativeLoadListener listener) {
        if (param == null) {
            onError(-10000,
                    "loadNativeAd param == null", listener);
            return;
        }
        final Context context = param.getContext();
        final String slotId = param.getSlotId();
        if (context == null || TextUtils.isEmpty(slotId)) {
            onError(-10000,
                    "loadNativeAd context == null || TextUtils.isEmpty(slotId)", listener);
            return;
        }
        // A zero or negative count is raised to 1, so getRequestCount() returning 0 still asks for
        // one ad.
        int requestCount = param.getRequestCount();
        if (requestCount <= 0) {
            requestCount = 1;
        }

        NativeADUnifiedListener thirdListener = new NativeADUnifiedListener() {
            @Override
            public void onADLoaded(List<NativeUnifiedADData> nativeUnifiedADDataList) {
                if (listener != null) {
                    // convertToCloudNativeAd returns null for a null or empty list, so onLoaded
                    // can receive null rather than an empty list.
                    listener.onLoaded(convertToCloudNativeAd(param, nativeUnifiedADDataList));
                }
            }

            @Override
            public void onNoAD(AdError adError) {
                if (listener != null) {
                    // -10000 is used only when the SDK gives no AdError. Otherwise the code is
                    // remapped and the original is kept in the text: SDK code 5004 with message m
                    // becomes "thirdOriginCode:5004 m", with code 2345203 in debug builds and 5004
                    // in other builds.
                    CloudError cloudError = CloudError.obtain(-10000);
                    if (adError != null) {
                        int errorCode = adError.getErrorCode();
                        logDebug(errorCode, adError.getErrorMsg());
                        cloudError = CloudError.obtain(getCloudErrorCode(errorCode), "thirdOriginCode:" + errorCode + " " + adError.getErrorMsg());
                    }
                    listener.onError(cloudError);
                }
            }
        };

        // A non-empty token selects the four-argument constructor, and a null or empty token
        // selects the plain one.
        String token = GdtSdkManager.getToken(param);
        final NativeUnifiedAD nativeUnifiedAD;
        if (TextUtils.isEmpty(token)) {
            nativeUnifiedAD = new NativeUnifiedAD(context, slotId, thirdListener);
        } else {
            nativeUnifiedAD = new NativeUnifiedAD(context, slotId, thirdListener, token);
        }
        nativeUnifiedAD.loadData(requestCount);
    }

    /**
     * Full-screen video, draw and native express requests all fail synchronously with 2345000, and
     * no SDK call is made.
     */
    @Override
    public void loadFullScreenVideo(ICloudLoadParam param, ICloudLoadManager.CloudFullScreenVideoLoadListener listener) {
        onError(2345000, "服务端广告源返回有误，当前sdk版本该广告类型三方SDK未接入，不支持请求", listener);
    }

    /**
     * The wrapper listener is never null and forwards onLoaded and onError unchanged to the
     * caller's listener only when that listener is non-null, so a null interstitial listener
     * simply drops results.
     */
    @Override
    public void loadInterstitial(ICloudLoadParam param, ICloudLoadManager.CloudInterstitialLoadListener listener) {
        // Interstitials are served through the native ad request
        loadNative(param, new ICloudLoadManager.CloudNativeLoadListener() {
            @Override
            public void onLoaded(List<ICloudNative> ads) {
                if (listener != null) {
                    listener.onLoaded(ads);
                }
            }

            @Override
            public void onError(CloudError cloudError) {
                if (listener != null) {
                    listener.onError(cloudError);
                }
            }
        });
    }

    @Override
    public void loadDraw(ICloudLoadParam param, ICloudLoadManager.CloudDrawLoadListener listener) {
        onError(2345000, "服务端广告源返回有误，当前sdk版本该广告类型三方SDK未接入，不支持请求", listener);
    }

    @Override
    public void loadNativeExpress(ICloudLoadParam param, ICloudLoadManager.CloudNativeExpressLoadListener listener) {
        onError(2345000, "服务端广告源返回有误，当前sdk版本该广告类型三方SDK未接入，不支持请求", listener);
    }

    /**
     * A new GdtInterstitialExpress is created for each request, and that same object is what the
     * listener's onLoaded receives.
     */
    @Override
    public void loadInterstitialExpress(ICloudLoadParam param, ICloudLoadManager.CloudInterstitialExpressLoadListener listener) {
        new GdtInterstitialExpress().loadAd(param, listener);
    }

    /**
     * Builds one GdtNativeAd for each SDK item, in the SDK's order, and copies the param's
     * auto-play policy onto each when param is non-null.
     */
    private List<ICloudNative> convertToCloudNativeAd(ICloudLoadParam param, List<NativeUnifiedADData> nativeUnifiedADDataList) {
        if (nativeUnifiedADDataList != null && nativeUnifiedADDataList.size() > 0) {
            List<ICloudNative> ads = new ArrayList<>();
            for (int i = 0, len = nativeUnifiedADDataList.size(); i < len; i++) {
                GdtNativeAd nativeAd = new GdtNativeAd(nativeUnifiedADDataList.get(i));
                if (param != null) {
                    nativeAd.setAutoPlayPolicy(param.getAutoPlayPolicy());
                }
                ads.add(nativeAd);
            }
            return ads;
        }
        return null;
    }

    // Maps GDT error codes to cloud error codes; only applied in debug builds
    public static int getCloudErrorCode(int code) {
        if (!LogUtil.isDebug()) {
            return code;
        }
        // Several SDK codes share one target: 3001 and 3003 both give 2345201, and 2001, 2003 and
        // 4001 all give 2345001. Any code not listed, such as 9999, comes back unchanged.
        switch (code) {
            case 5018:
                return 2345003;
            case 5019:
                return 2345002;
            case 4007:
            case 4013:
                return 2345206;
            case 5005:
                return 2345205;
            case 5009:
                return 2345204;
            case 5004:
                return 2345203;
            case 3002:
                return 2345202;
            case 3003:
            case 3001:
                return 2345201;
            case 4003:
                return 2345101;
            case 5006:
                return 2345102;
            case 5010:
                return 2345105;
            case 2001:
            case 2003:
            case 4001:
                return 2345001;
            case 5007:
                return 2345300;
            case 5008:
                return 2345301;
            case 5002:
                return 2345302;
            case 5011:
                return 2345304;
            default:
                return code;
        }
    }

    @Override
    public int showOpenOrInstallAppDialog(final DialogClickListener dialogClickListener) {
        // The SDK's return value is passed straight back, and each button click is forwarded with
        // its type when dialogClickListener is non-null.
        return GDTAdSdk.getGDTAdManger().showOpenOrInstallAppDialog(type -> {
            if (dialogClickListener != null) {
                dialogClickListener.onButtonClick(type);
            }
        });
    }
}
