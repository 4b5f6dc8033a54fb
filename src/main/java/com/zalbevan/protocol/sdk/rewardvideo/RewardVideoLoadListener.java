package com.zalbevan.protocol.sdk.rewardvideo;

import com.zalbevan.protocol.core.CloudError;
import com.zalbevan.protocol.core.CloudRewardVideo;

/**
 * 激励视频回调，没有广告时只回调onError，不会有onReward
 */
public interface RewardVideoLoadListener {
    void onSuccess(CloudRewardVideo cloudRewardVideo);

    void onError(CloudError cloudError);

    void onVideoStart();

    void onVideoCompleted();

    void onVideoError(CloudError cloudError);

    void onReward();

    void onClick();

    void onSkipVideo();

    void onClose();
}
