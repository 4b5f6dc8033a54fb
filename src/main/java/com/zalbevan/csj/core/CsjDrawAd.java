/*
 * Wraps one express feed ad object from the ad SDK behind the BaseDraw contract and forwards
 * rendering, listener setup, interaction type and price queries to it. Each listener setter
 * installs an anonymous SDK listener that relays SDK callbacks to the protocol's Cloud listener
 * and drops them when that listener is null. render() returns nothing, so its outcome reaches the
 * caller only through the adapter installed by setDrawInteractionListener. Every method checks the
 * wrapped object first, so after destroy() each call does nothing or returns its fallback.
 */
package com.zalbevan.csj.core;

import android.content.Context;
import android.view.View;

import com.zalbevan.common.base.BaseDraw;
import com.zalbevan.csj.CsjLoadManager;
import com.zalbevan.protocol.core.CloudAppDownloadListener;
import com.zalbevan.protocol.core.CloudError;
import com.zalbevan.protocol.core.CloudVideoListener;
import com.zalbevan.protocol.core.ICloudDraw;
import com.bykv.vk.openvk.TTNtExpressObject;

import java.util.Map;

/**
 * 穿山甲信息流Draw
 */
public class CsjDrawAd extends BaseDraw {

    /**
     * May be null from the constructor and is set to null by destroy(); every method here checks
     * it before use.
     */
    public TTNtExpressObject expressObject;

    public CsjDrawAd(TTNtExpressObject ad) {
        this.expressObject = ad;
    }

    @Override
    public int getSdkChannelId() {
        // Fixed channel id; unlike the full-screen ad, it cannot be overridden.
        return 10009;
    }

    @Override
    public View getDrawView(Context context) {
        // Returns null when no ad is held, so callers must check before adding the view to a
        // layout.
        return expressObject != null ? expressObject.getExpressNtView() : null;
    }

    @Override
    public void render() {
        if (null != expressObject) {
            // The result comes back later through onRenderSuccess or onRenderFail of the adapter
            // set in setDrawInteractionListener, not from this call.
            expressObject.render();
        }
    }

    @Override
    public void setDrawInteractionListener(ICloudDraw.CloudDrawInteractionListener interactionListener) {
        if (null != expressObject) {
            // A null interactionListener is accepted here and captured, so the adapter then drops
            // every event.
            expressObject.setExpressInteractionListener(new TTNtExpressObject.NtInteractionListener() {
                @Override
                public void onRenderSuccess(View view, float width, float height) {
                    // The SDK's view, width and height are dropped; the Cloud side only learns
                    // that rendering succeeded.
                    if (null != interactionListener) {
                        interactionListener.onRenderSuccess();
                    }
                }

                @Override
                public void onRenderFail(View view, String msg, int code) {
                    if (null != interactionListener) {
                        // Only the message is forwarded; the SDK's numeric code is lost.
                        interactionListener.onRenderFail(msg);
                    }
                }

                @Override
                public void onClicked(View view, int type) {
                    if (null != interactionListener) {
                        // The view is passed on, but the SDK's click type is dropped.
                        interactionListener.onClick(view);
                    }
                }

                @Override
                public void onShow(View view, int type) {
                    if (null != interactionListener) {
                        interactionListener.onShow(view);
                    }
                }

                // Dismiss has no Cloud counterpart, so it is ignored.
                @Override
                public void onDismiss() {

                }
            });
        }
    }

    @Override
    public void setDownloadListener(CloudAppDownloadListener downloadListener) {
        if (null != expressObject) {
            expressObject.setDownloadListener(new DownloadListenerAdapter(downloadListener));
        }
    }

    @Override
    public void setVideoListener(CloudVideoListener videoListener) {
        if (null != expressObject) {
            // Maps the SDK video callbacks to their Cloud counterparts one to one, for example
            // onVideoStartPlay to onVideoStart and onProgressUpdate to onVideoProgressUpdate.
            expressObject.setVideoListener(new TTNtExpressObject.ExpressVideoListener() {
                @Override
                public void onVideoStartPlay() {
                    if (null != videoListener) {
                        videoListener.onVideoStart();
                    }
                }

                @Override
                public void onVideoPaused() {
                    if (null != videoListener) {
                        videoListener.onVideoPause();
                    }
                }

                @Override
                public void onVideoContinuePlay() {
                    if (null != videoListener) {
                        videoListener.onVideoContinuePlay();
                    }
                }

                @Override
                public void onProgressUpdate(long current, long duration) {
                    if (null != videoListener) {
                        videoListener.onVideoProgressUpdate(current, duration);
                    }
                }

                @Override
                public void onVideoComplete() {
                    if (null != videoListener) {
                        videoListener.onVideoCompleted();
                    }
                }

                @Override
                public void onVideoError(int what, int extra) {
                    if (null != videoListener) {
                        // Only what is turned into a CloudError; extra is not forwarded.
                        videoListener.onVideoError(CloudError.obtain(what));
                    }
                }

                @Override
                public void onVideoLoad() {
                    if (null != videoListener) {
                        videoListener.onVideoLoad();
                    }
                }

                // Retry clicks have no Cloud counterpart and are ignored.
                @Override
                public void onClickRetry() {

                }
            });
        }
    }

    @Override
    public int getInteractionType() {
        if (null != expressObject) {
            // The SDK's interaction type is converted by CsjLoadManager.convertInteractionType; -1
            // is returned when no ad is held.
            return CsjLoadManager.convertInteractionType(expressObject.getInteractionType());
        }
        return -1;
    }

    @Override
    public void destroy() {
        if (null != expressObject) {
            expressObject.destroy();
            // Nulling after destroy makes later calls, including a second destroy(), do nothing.
            expressObject = null;
        }
    }

    @Override
    public String getECPMLevel() {
        if (expressObject != null) {
            Map<String, Object> mediaExtraInfo = expressObject.getMediaExtraInfo();
            if (mediaExtraInfo != null) {
                // An absent "price" key gives the text "null", not a null reference, because
                // String.valueOf(Object) is used; a stored Integer 150 gives "150".
                return String.valueOf(mediaExtraInfo.get("price"));
            }
        }

        return null;
    }
}
