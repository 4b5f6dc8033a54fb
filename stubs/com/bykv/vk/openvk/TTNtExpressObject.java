// Stand-in for the Pangle/CSJ ad SDK (com.bykv.vk.openvk, not served by any registry): no ad is served, callbacks report that.
package com.bykv.vk.openvk;

import android.view.View;

import java.util.Map;

public interface TTNtExpressObject {
    interface NtInteractionListener {
        void onClicked(View view, int type);

        void onShow(View view, int type);

        void onRenderFail(View view, String msg, int code);

        void onRenderSuccess(View view, float width, float height);

        void onDismiss();
    }

    interface ExpressVideoListener {
        void onVideoLoad();

        void onVideoError(int what, int extra);

        void onVideoStartPlay();

        void onVideoPaused();

        void onVideoContinuePlay();

        void onProgressUpdate(long current, long duration);

        void onVideoComplete();

        void onClickRetry();
    }

    void destroy();

    View getExpressNtView();

    int getInteractionType();

    Map<String, Object> getMediaExtraInfo();

    void render();

    void setDownloadListener(TTAppDownloadListener listener);

    void setExpressInteractionListener(NtInteractionListener listener);

    void setVideoListener(ExpressVideoListener listener);
}
