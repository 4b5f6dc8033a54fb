/*
 * Adapts the WindAd rewarded-video SDK to the BaseRewardVideoRequest callbacks. realRequest builds
 * a request for the slot id, sets a listener on the SDK's shared instance and starts loading; the
 * listener maps SDK events to base callbacks such as onLoaded, onError, onShow, onVideoCompleted
 * and onClose. showRewardVideo depends on realRequest having stored adRequest and reports an error
 * when it is missing or the placement is not ready. loadNotified lets preload success and load
 * success together produce one onLoaded call.
 */
package com.zalbevan.sigmob.request;

import android.app.Activity;
import android.content.Context;

import com.zalbevan.common.base.rewardvideo.BaseRewardVideoRequest;
import com.zalbevan.common.util.LogUtil;
import com.zalbevan.protocol.core.CloudError;
import com.zalbevan.protocol.core.ICloudLoadParam;
import com.zalbevan.sigmob.core.SigmobRewardVideoAd;
import com.wind.windad.WindAdError;
import com.wind.windad.WindAdRequest;
import com.wind.windad.rewardedVideo.WindRewardAdRequest;
import com.wind.windad.rewardedVideo.WindRewardInfo;
import com.wind.windad.rewardedVideo.WindRewardedVideoAd;
import com.wind.windad.rewardedVideo.WindRewardedVideoAdListener;

public class SigmobRewardVideoRequest extends BaseRewardVideoRequest{

    /**
     * Set by the first notifyLoaded call; nothing in this class resets it.
     */
    public boolean loadNotified = false;

    /**
     * Kept so that showRewardVideo shows the same placement that realRequest loaded.
     */
    public WindRewardAdRequest adRequest;

    @Override
    public void realRequest(ICloudLoadParam cloudLoadParam) {
        adRequest = new WindRewardAdRequest(getSlotId(), "", null);

        // The SDK object is shared, so this listener is set on that single instance each time a
        // load starts.
        final WindRewardedVideoAd windRewardedVideoAd = WindRewardedVideoAd.sharedInstance();
        windRewardedVideoAd.setWindRewardedVideoAdListener(new WindRewardedVideoAdListener() {
            @Override
            public void onVideoAdLoadSuccess(String placementId) {
                // Reports loaded (a no-op if preload success already did), then caching, then
                // clears mCloudLoadListener to end the load phase.
                notifyLoaded();
                onVideoCached();
                mCloudLoadListener = null;
            }

            @Override
            public void onVideoAdPreLoadFail(String placementId) {
                notifyError(CloudError.obtain(-10000,"onVideoAdPreLoadFail"));
            }

            @Override
            public void onVideoAdPreLoadSuccess(String placementId) {
                notifyLoaded();
            }

            @Override
            public void onVideoAdLoadError(WindAdError windAdError, String placementId) {

                // Falls back to code -10000 when the SDK passes no error object. Code 200000 is
                // built with the three-argument obtain and a trailing 0; other codes use the
                // two-argument form.
                CloudError error = CloudError.obtain(-10000);
                if(windAdError != null){
                    int errorCode = windAdError.getErrorCode();
                    LogUtil.d("loadManager","origin onVideoAdLoadError code:" + errorCode + ",msg:" + windAdError.getMessage());
                    if(errorCode == 200000){
                        error = CloudError.obtain(errorCode,"thirdOriginCode:" + errorCode + " "+windAdError.getMessage(),0);
                    }else{
                        error = CloudError.obtain(errorCode, "thirdOriginCode:" + errorCode + " "+windAdError.getMessage());
                    }
                }
                notifyError(error);
            }

            @Override
            public void onVideoAdPlayStart(String placementId) {
                onShow();
                onVideoStart();
            }

            @Override
            public void onVideoAdPlayEnd(String placementId) {
                onVideoCompleted();
            }

            @Override
            public void onVideoAdPlayError(WindAdError windAdError, String placementId) {
                // Play errors go to onVideoError rather than notifyError, so mCloudLoadListener is
                // left as it is.
                CloudError error = CloudError.obtain(-10000);
                if(windAdError != null){
                    LogUtil.d("loadManager","origin onVideoAdPlayError code:" + windAdError.getErrorCode() + ",msg:" + windAdError.getMessage());
                    error = CloudError.obtain(windAdError.getErrorCode(), windAdError.getMessage());
                }
                onVideoError(error);
            }

            @Override
            public void onVideoAdClicked(String placementId) {
                onClick();
            }

            @Override
            public void onVideoAdClosed(WindRewardInfo windRewardInfo, String placementId) {
                // A close whose reward info reports the video incomplete calls onSkipVideo before
                // onClose; null info leads straight to onClose.
                if(windRewardInfo != null){
                    if(!windRewardInfo.isComplete()){
                        onSkipVideo();
                    }
                }
                onClose();
            }
        });
        Context context = cloudLoadParam.getContext();
        // An Activity context uses the Activity overload; any other context uses the overload
        // without one.
        if (context instanceof Activity) {
            windRewardedVideoAd.loadAd((Activity) context,adRequest);
        } else {
            windRewardedVideoAd.loadAd(adRequest);
        }
    }

    @Override
    public void showRewardVideo(Activity activity) {
        WindRewardedVideoAd windRewardedVideoAd = WindRewardedVideoAd.sharedInstance();
        WindAdRequest request = adRequest;
        CloudError error;
        // Ready placements are shown and return at once. A placement that is not ready, a thrown
        // error or a missing request each end in a single onVideoError call.
        if(request != null){
            try{
                if(windRewardedVideoAd.isReady(request.getPlacementId())){
                    windRewardedVideoAd.show(activity,adRequest);
                    return;
                }
                onVideoError(CloudError.obtain(-10000, "windRewardedVideoAd not ready"));
                return;
            }catch (Throwable e){
                error = CloudError.obtain(-10000, "windRewardedVideoAd show error");
            }
        }else{
            error = CloudError.obtain(-10000, "windRewardedVideoAd not ready");
        }
        onVideoError(error);
    }

    public final void notifyLoaded() {
        if (!loadNotified) {
            onLoaded(new SigmobRewardVideoAd(SigmobRewardVideoRequest.this));
            loadNotified = true;
        }
    }

    /**
     * Clears the load listener after reporting, so one failed load is reported once through it.
     */
    public final void notifyError(CloudError error) {
        onError(error);
        mCloudLoadListener = null;
    }
}
