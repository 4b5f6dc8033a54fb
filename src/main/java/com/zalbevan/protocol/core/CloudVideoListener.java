package com.zalbevan.protocol.core;

/**
 * 视频广告播放回调
 */
public interface CloudVideoListener {
    void onVideoLoad();

    void onVideoStart();

    void onVideoPause();

    void onVideoContinuePlay();

    void onVideoProgressUpdate(long current, long duration);

    void onVideoCompleted();

    void onVideoError(CloudError cloudError);
}
