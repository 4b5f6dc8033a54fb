/*
 * Maps an SdkChannel code to the ICloudLoadManager of the matching ad or push network.
 * createAdManager resolves a Context, asks SdkUtil whether that network's SDK is present, and if
 * so takes the load manager from that network's singleton, built with the ICloudSdkParam. The
 * JIGUANG and UMENG push managers come from their own singletons without the param. Codes with no
 * case report a failure to an ISdkInitListener stored in the param map. A known code whose SDK
 * check fails just returns null. getSdkLandingActivityClassList gathers landing Activity classes,
 * to which only CSJ contributes.
 */
package com.zalbevan.shell;

import android.app.Activity;
import android.content.Context;

import com.zalbevan.bd.BdSdkManager;
import com.zalbevan.common.util.SdkUtil;
import com.zalbevan.csj.CsjSdkManager;
import com.zalbevan.gdt.GdtSdkManager;
import com.zalbevan.huawei.HWSdkManager;
import com.zalbevan.jd.JdSdkManager;
import com.zalbevan.ks.KsSdkManager;
import com.zalbevan.protocol.core.ICloudLoadManager;
import com.zalbevan.protocol.core.ICloudLoadManagerFactory;
import com.zalbevan.protocol.core.ICloudSdkParam;
import com.zalbevan.protocol.core.ISdkInitListener;
import com.zalbevan.protocol.core.SdkChannel;
import com.zalbevan.shell.sdk.CloudSdk;
import com.zalbevan.sigmob.SigMobSdkManager;
import com.app.core.UmengLoadManager;
import com.app.core.JPushLoadManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class LoadManagerFactory implements ICloudLoadManagerFactory {
    private static LoadManagerFactory INSTANCE;

    private LoadManagerFactory() {
    }

    /**
     * Static and independent of the singleton. It uses the no-argument isCsjSdkValid overload,
     * unlike createAdManager, which passes a Context. Returns an empty list, not null, when CSJ is
     * absent.
     */
    public static List<Class<? extends Activity>> getSdkLandingActivityClassList() {
        List<Class<? extends Activity>> sdkLandingActivityList = new ArrayList<>();
        if (SdkUtil.isCsjSdkValid()) {
            sdkLandingActivityList.addAll(CsjSdkManager.getSdkLandingActivityClassList());
        }
        return sdkLandingActivityList;
    }

    /**
     * Lazily creates the single factory. The second null check inside the lock stops two racing
     * threads from each building one.
     */
    public static LoadManagerFactory getInstance() {
        if (INSTANCE == null) {
            synchronized (LoadManagerFactory.class) {
                if (INSTANCE == null) {
                    INSTANCE = new LoadManagerFactory();
                }
            }
        }
        return INSTANCE;
    }

    @Override
    public ICloudLoadManager createAdManager(int cloudCode, ICloudSdkParam cloudSdkParam) {
        ICloudLoadManager loadManager = null;
        boolean isUnsupportedAdChannel = false;
        // CloudSdk's context is preferred, and the param's context is used only when that is null.
        // context can still be null if both are missing or the param is null.
        Context context = CloudSdk.getContext();
        if (context == null && cloudSdkParam != null) {
            context = cloudSdkParam.getContext();
        }
        // Several codes share a branch: CSJ with CSJ_V2, GDT with GDT_V2, KS with KS_V2. Example:
        // cloudCode 10019 (CSJ_V2) takes the CSJ branch.
        switch (cloudCode) {
            case SdkChannel.BD: {
                if (SdkUtil.isBdSdkValid(context)) {
                    loadManager = BdSdkManager.getInstance(cloudSdkParam).getLoadManager();
                }
            }
            break;
            case SdkChannel.CSJ:
            case SdkChannel.CSJ_V2: {
                if (SdkUtil.isCsjSdkValid(context)) {
                    loadManager = CsjSdkManager.getInstance(cloudSdkParam).getLoadManager();
                }
            }
            break;
            case SdkChannel.GDT:
            case SdkChannel.GDT_V2: {
                if (SdkUtil.isGdtSdkValid(context)) {
                    loadManager = GdtSdkManager.getInstance(cloudSdkParam).getLoadManager();
                }
            }
            break;
            case SdkChannel.HUAWEI: {
                if (SdkUtil.isHuaweiSdkValid(context)) {
                    loadManager = HWSdkManager.getInstance(cloudSdkParam).getLoadManager();
                }
            }
            break;
            case SdkChannel.SIG_MOB: {
                if (SdkUtil.isSigMobSdkValid(context)) {
                    loadManager = SigMobSdkManager.getInstance(cloudSdkParam).getLoadManager();
                }
            }
            break;
            case SdkChannel.KS:
            case SdkChannel.KS_V2: {
                if (SdkUtil.isKsSdkValid(context)) {
                    loadManager = KsSdkManager.getInstance(cloudSdkParam).getLoadManager();
                }
            }
            break;
            case SdkChannel.JD: {
                if (SdkUtil.isJdSdkValid(context)) {
                    loadManager = JdSdkManager.getInstance(cloudSdkParam).getLoadManager();
                }
            } break;

            // Push managers ignore cloudSdkParam and come from their own getInstance.
            case SdkChannel.JIGUANG:{
                if (SdkUtil.isJGSdkValid(context)) {
                    loadManager = JPushLoadManager.getInstance();
                }
                break;
            }

            case SdkChannel.UMENG:{
                if (SdkUtil.isUmengSdkValid(context)) {
                    loadManager = UmengLoadManager.getInstance();
                }
                break;
            }

            // Reached only for codes without a case. A known code whose SDK check fails leaves
            // loadManager null without setting this flag, so no failure callback fires.
            default:
                isUnsupportedAdChannel = true;

                break;
        }
        // Reports failure only when the caller stored an ISdkInitListener under
        // key_sdk_init_listener. With SdkParam, getParams also writes its own entries into that
        // map as a side effect. The method returns null either way.
        if (isUnsupportedAdChannel && cloudSdkParam != null) {
            HashMap<String, Object> sdkParams = cloudSdkParam.getParams();
            if (sdkParams != null) {
                Object sdkInitListener = sdkParams.get("key_sdk_init_listener");
                if (sdkInitListener instanceof ISdkInitListener) {
                    ((ISdkInitListener) sdkInitListener).onFailed(-10000, "广告源对应的sdk不存在");
                }
            }
        }
        // A null result means no manager was produced: unsupported code, missing SDK, or no
        // matching instance.
        return loadManager;
    }
}
