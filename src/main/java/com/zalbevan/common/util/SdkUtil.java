package com.zalbevan.common.util;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.qq.e.ads.nativ.MediaView;
import com.qq.e.ads.nativ.widget.NativeAdContainer;

import java.util.HashMap;

/**
 * 判断各三方sdk是否打进了包里：以sdk的入口类能否加载为准，结果按类名缓存
 */
public final class SdkUtil {
    private static final HashMap<String, Boolean> sClassCache = new HashMap<>();

    private SdkUtil() {
    }

    private static synchronized boolean hasClass(String className) {
        Boolean exist = sClassCache.get(className);
        if (exist == null) {
            try {
                Class.forName(className, false, SdkUtil.class.getClassLoader());
                exist = true;
            } catch (Throwable e) {
                exist = false;
            }
            sClassCache.put(className, exist);
        }
        return exist;
    }

    public static boolean isBdSdkValid(Context context) {
        return hasClass("com.baidu.mobads.sdk.api.MobadsPermissionSettings");
    }

    public static boolean isCsjSdkValid() {
        return hasClass("com.bykv.vk.openvk.TTVfNative");
    }

    public static boolean isCsjSdkValid(Context context) {
        return isCsjSdkValid();
    }

    public static boolean isGdtSdkValid(Context context) {
        return hasClass("com.qq.e.comm.managers.GDTAdSdk");
    }

    public static boolean isHuaweiSdkValid(Context context) {
        return hasClass("com.huawei.hms.ads.HwAds");
    }

    public static boolean isSigMobSdkValid(Context context) {
        return hasClass("com.wind.windad.rewardedVideo.WindRewardedVideoAd");
    }

    public static boolean isKsSdkValid(Context context) {
        return hasClass("com.kwad.sdk.api.KsAdSDK");
    }

    public static boolean isJdSdkValid(Context context) {
        return hasClass("com.jd.ad.sdk.JadYunSdk");
    }

    public static boolean isJGSdkValid(Context context) {
        return hasClass("cn.jpush.android.api.JPushInterface");
    }

    public static boolean isUmengSdkValid(Context context) {
        return hasClass("com.umeng.message.PushAgent");
    }

    /**
     * 广点通自渲染广告需要放在NativeAdContainer中，没有广点通sdk时返回普通容器
     */
    public static ViewGroup createGdtContainer(Context context) {
        if (context == null) {
            return null;
        }
        if (isGdtSdkValid(context)) {
            return new NativeAdContainer(context);
        }
        return new FrameLayout(context);
    }

    /**
     * 三方sdk自定义的视频view，目前只有广点通("gdt")
     */
    public static View createThirdCustomView(Context context, String mediaType) {
        if (context != null && TextUtils.equals(mediaType, "gdt") && isGdtSdkValid(context)) {
            return new MediaView(context);
        }
        return null;
    }
}
