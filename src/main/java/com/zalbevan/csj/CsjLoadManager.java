package com.zalbevan.csj;

import android.text.TextUtils;

import com.zalbevan.common.base.BaseLoadManager;
import com.zalbevan.csj.core.CsjDrawAd;
import com.zalbevan.csj.core.CsjFullScreenVideoAd;
import com.zalbevan.csj.core.CsjSplashAd;
import com.zalbevan.protocol.core.ICloudDraw;
import com.zalbevan.protocol.core.ICloudLoadManager;
import com.zalbevan.protocol.core.ICloudLoadParam;
import com.bykv.vk.openvk.TTFullVideoObject;
import com.bykv.vk.openvk.TTNtExpressObject;
import com.bykv.vk.openvk.TTVfNative;
import com.bykv.vk.openvk.VfSlot;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 穿山甲加载管理类：开屏、draw视频、全屏视频，其它广告类型按不支持返回
 */
public class CsjLoadManager extends BaseLoadManager {

    /**
     * 穿山甲交互类型：下载、拨打电话
     */
    private static final int CSJ_INTERACTION_TYPE_DOWNLOAD = 4;
    private static final int CSJ_INTERACTION_TYPE_DIAL = 5;

    private final TTVfNative vfNative;

    CsjLoadManager(TTVfNative vfNative) {
        this.vfNative = vfNative;
    }

    /**
     * A non-positive request count asks for 1 ad. Sizes are set only when both keys of a pair are
     * in the expand param; malformed JSON leaves them unset.
     */
    public static VfSlot generateParams(ICloudLoadParam param) {
        VfSlot.Builder builder = new VfSlot.Builder();
        if (param != null) {
            builder.setCodeId(param.getSlotId())
                    .setAdCount(Math.max(param.getRequestCount(), 1));
            String expandParam = param.getExpandParam();
            if (!TextUtils.isEmpty(expandParam)) {
                try {
                    JSONObject json = new JSONObject(expandParam);
                    if (json.has("accepted_img_width") && json.has("accepted_img_height")) {
                        builder.setImageAcceptedSize(json.optInt("accepted_img_width"), json.optInt("accepted_img_height"));
                    }
                    if (json.has("accepted_express_width") && json.has("accepted_express_height")) {
                        builder.setExpressViewAcceptedSize((float) json.optDouble("accepted_express_width"),
                                (float) json.optDouble("accepted_express_height"));
                    }
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
        }
        return builder.build();
    }

    /**
     * 下载类为1，拨打电话为2，其它为0
     */
    public static int convertInteractionType(int csjInteractionType) {
        switch (csjInteractionType) {
            case CSJ_INTERACTION_TYPE_DOWNLOAD:
                return 1;
            case CSJ_INTERACTION_TYPE_DIAL:
                return 2;
            default:
                return 0;
        }
    }

    @Override
    public void loadSplash(ICloudLoadParam param, ICloudLoadManager.CloudSplashLoadListener listener) {
        new CsjSplashAd(param, vfNative).load(param, listener);
    }

    @Override
    public void loadDraw(ICloudLoadParam param, ICloudLoadManager.CloudDrawLoadListener listener) {
        if (vfNative == null || param == null) {
            onError(-10000, "loadDraw mVfNative == null || param == null", listener);
            return;
        }
        vfNative.loadExpressDrawVf(generateParams(param), new TTVfNative.NtExpressVfListener() {
            @Override
            public void onError(int code, String msg) {
                logDebug(code, msg);
                CsjLoadManager.this.onError(code, "thirdOriginCode:" + code + " " + msg, listener);
            }

            @Override
            public void onNtExpressVnLoad(List<TTNtExpressObject> list) {
                if (list == null || list.isEmpty()) {
                    CsjLoadManager.this.onError(-10000, "loadDraw list is null or empty", listener);
                    return;
                }
                if (listener != null) {
                    List<ICloudDraw> ads = new ArrayList<>();
                    for (TTNtExpressObject object : list) {
                        ads.add(new CsjDrawAd(object));
                    }
                    listener.onLoaded(ads);
                }
            }
        });
    }

    @Override
    public void loadFullScreenVideo(ICloudLoadParam param, ICloudLoadManager.CloudFullScreenVideoLoadListener listener) {
        if (vfNative == null || param == null) {
            onError(-10000, "loadFullScreenVideo mVfNative == null || param == null", listener);
            return;
        }
        vfNative.loadFullVideoVs(generateParams(param), new TTVfNative.FullVideoVfListener() {
            @Override
            public void onError(int code, String msg) {
                logDebug(code, msg);
                CsjLoadManager.this.onError(code, "thirdOriginCode:" + code + " " + msg, listener);
            }

            @Override
            public void onFullVideoVsLoad(TTFullVideoObject object) {
                if (listener != null) {
                    listener.onLoaded(new CsjFullScreenVideoAd(object));
                }
            }

            @Override
            public void onFullVideoCached() {
                if (listener != null) {
                    listener.onVideoCached();
                }
            }
        });
    }
}
