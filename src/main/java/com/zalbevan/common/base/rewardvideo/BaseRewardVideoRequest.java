package com.zalbevan.common.base.rewardvideo;

import android.app.Activity;

import com.zalbevan.common.base.BaseLoadRequest;
import com.zalbevan.protocol.core.CloudError;
import com.zalbevan.protocol.core.ICloudLoadManager;
import com.zalbevan.protocol.core.ICloudRewardVideo;

/**
 * Reward video request. Load results go to the load listener; play events go to the interaction
 * listener set by the ad object.
 */
public abstract class BaseRewardVideoRequest extends BaseLoadRequest<ICloudRewardVideo, ICloudLoadManager.CloudRewardVideoListener> {

    private ICloudRewardVideo.CloudRewardVideoInteractionListener mInteractionListener;

    public abstract void showRewardVideo(Activity activity);

    public void setRewardVideoInteractionListener(ICloudRewardVideo.CloudRewardVideoInteractionListener listener) {
        mInteractionListener = listener;
    }

    public void onVideoCached() {
        if (mCloudLoadListener != null) {
            mCloudLoadListener.onVideoCached();
        }
    }

    public void onShow() {
        if (mInteractionListener != null) {
            mInteractionListener.onShow();
        }
    }

    public void onClick() {
        if (mInteractionListener != null) {
            mInteractionListener.onClick();
        }
    }

    public void onClose() {
        if (mInteractionListener != null) {
            mInteractionListener.onClose();
        }
    }

    public void onReward() {
        if (mInteractionListener != null) {
            mInteractionListener.onReward();
        }
    }

    public void onSkipVideo() {
        if (mInteractionListener != null) {
            mInteractionListener.onSkipVideo();
        }
    }

    public void onVideoStart() {
        if (mInteractionListener != null) {
            mInteractionListener.onVideoStart();
        }
    }

    public void onVideoCompleted() {
        if (mInteractionListener != null) {
            mInteractionListener.onVideoCompleted();
        }
    }

    public void onVideoError(CloudError cloudError) {
        if (mInteractionListener != null) {
            mInteractionListener.onVideoError(cloudError);
        }
    }
}
