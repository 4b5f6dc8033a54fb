/*
 * Loads a reward video through the SDK's RewardVideoAD and turns its callbacks into base request
 * events. realRequest checks the context, builds the listener, creates the ad with or without a
 * token and starts loading; showRewardVideo displays it later. The listener holds back a cache
 * callback that arrives before the load callback, so the base class always sees loaded before
 * cached. SDK errors whose code is in RETRY_ERROR_CODES are reported with internal code 0.
 */
package com.zalbevan.gdt.request;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.zalbevan.common.base.rewardvideo.BaseRewardVideoRequest;
import com.zalbevan.common.util.LogUtil;
import com.zalbevan.gdt.GdtSdkManager;
import com.zalbevan.gdt.core.GdtRewardVideo;
import com.zalbevan.protocol.core.CloudError;
import com.zalbevan.protocol.core.ICloudLoadParam;
import com.qq.e.ads.rewardvideo.RewardVideoAD;
import com.qq.e.ads.rewardvideo.RewardVideoADListener;
import com.qq.e.comm.util.AdError;

import java.util.Map;

public class GdtRewardVideoRequest extends BaseRewardVideoRequest {

    /**
     * 这些广点通错误码以内部错误码0上报
     */
    public static final int[] RETRY_ERROR_CODES = new int[]{
            5004,
            5005,
            5009,
            5013};
    /**
     * Null until realRequest creates it, so showRewardVideo reports a video error in that case.
     */
    private RewardVideoAD rewardVideoAd;

    @Override
    public void realRequest(@NonNull ICloudLoadParam param) {
        Context context = param.getContext();
        if (context == null) {
            onError(CloudError.obtain(-10000, "context is null"));
            return;
        }
        RewardVideoADListener listener = new RewardVideoADListener() {
            //广点通两个回调顺序不一样，需要最终拿到都准备妥才算回调
            boolean loaded;//是否加载成功回调
            boolean videoCachePending;//是否视频缓存回调

            @Override
            public void onADLoad() {
                //广告拉取回调
                LogUtil.d("Business-biz2345-ad", "广点通请求成功");
                loaded = true;
                // The loaded result is reported before any pending cache callback is replayed.
                onLoaded(new GdtRewardVideo(GdtRewardVideoRequest.this));
                // Example: cache arrives first and sets videoCachePending; the load then sets
                // loaded, reports onLoaded and calls onVideoCached, which now forwards.
                if (videoCachePending) {
                    onVideoCached();
                }
            }

            @Override
            public void onVideoCached() {
                //广点通视频缓存回调
                if (loaded) {
                    LogUtil.d("Business-biz2345-ad", "广点通回调缓存成功");
                    // Qualified with the outer class because an unqualified call would resolve to
                    // this listener's own onVideoCached. The same holds for onReward and onError
                    // below.
                    GdtRewardVideoRequest.this.onVideoCached();
                } else {
                    videoCachePending = true;//等待请求回调完成才回传视频缓存回调
                    LogUtil.d("Business-biz2345-ad", "广点通加载成功前先回调缓存成功，等待请求成功回调");
                }
            }

            // Left empty; display is reported from onADExpose instead.
            @Override
            public void onADShow() {
            }

            @Override
            public void onADExpose() {
                //广告展示回调
                onShow();
                // Exposure reports both show and video start.
                onVideoStart();
            }

            @Override
            public void onReward(Map<String, Object> map) {
                //奖励回调
                GdtRewardVideoRequest.this.onReward();
            }

            @Override
            public void onADClick() {
                //广告点击回调
                onClick();
            }

            @Override
            public void onVideoComplete() {
                //视频播放完成回调
                onVideoCompleted();
            }

            @Override
            public void onADClose() {
                //广告关闭回调
                onClose();
            }

            @Override
            public void onError(AdError adError) {
                //广告出错回调
                CloudError cloudError = CloudError.obtain(-10000);
                if (adError != null) {
                    int origin = adError.getErrorCode();
                    String msg = "thirdOriginCode:" + origin + " " + adError.getErrorMsg();
                    LogUtil.d("loadManager", "origin code:" + origin + ",msg:" + adError.getErrorMsg());
                    // For example, origin 5009 gives obtain(5009, msg, 0), while origin 6000 uses
                    // the two-argument obtain.
                    if (isRetryErrorCode(origin)) {
                        cloudError = CloudError.obtain(origin, msg, 0);
                    } else {
                        cloudError = CloudError.obtain(origin, msg);
                    }
                }
                GdtRewardVideoRequest.this.onError(cloudError);
            }
        };
        String token = GdtSdkManager.getToken(param);
        // A non-empty token selects the token constructor; otherwise the plain one is used.
        rewardVideoAd = TextUtils.isEmpty(token) ? new RewardVideoAD(context, getSlotId(), listener)
                : new RewardVideoAD(context, getSlotId(), listener, true, token);

        rewardVideoAd.loadAD();
    }

    @Override
    public void showRewardVideo(Activity activity) {
        if (rewardVideoAd != null) {
            // Displays in the given activity; the result arrives through the listener callbacks.
            rewardVideoAd.showAD(activity);
        } else {
            onVideoError(CloudError.obtain(-10000, "mRewardVideoAD == null"));
        }
    }

    /**
     * Linear scan of the four codes: 5005 returns true and 5006 returns false.
     */
    public static boolean isRetryErrorCode(int error) {
        for (int retryCode : RETRY_ERROR_CODES) {
            if (retryCode == error) {
                return true;
            }
        }
        return false;
    }
}
