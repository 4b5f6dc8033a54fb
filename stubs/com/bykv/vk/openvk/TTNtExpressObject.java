// Stand-in for the Pangle (CSJ) ad SDK (com.bykv.vk.openvk, not served by any registry): no ad is served; load calls
// report "no ad" (the app's own code 2345203, "no ad returned") through the listener's error callback.
package com.bykv.vk.openvk;

import android.view.View;

import java.util.Map;

public interface TTNtExpressObject {

    View getExpressNtView();

    void render();

    void setExpressInteractionListener(NtInteractionListener listener);

    void setDownloadListener(TTAppDownloadListener listener);

    void setVideoListener(ExpressVideoListener listener);

    int getInteractionType();

    void destroy();

    Map<String, Object> getMediaExtraInfo();

    interface NtInteractionListener {
        void onRenderSuccess(View view, float width, float height);

        void onRenderFail(View view, String msg, int code);

        void onClicked(View view, int type);

        void onShow(View view, int type);

        void onDismiss();
    }

    interface ExpressVideoListener {
        void onVideoStartPlay();

        void onVideoPaused();

        void onVideoContinuePlay();

        void onProgressUpdate(long current, long duration);

        void onVideoComplete();

        void onVideoError(int what, int extra);

        void onVideoLoad();

        void onClickRetry();
    }
}
