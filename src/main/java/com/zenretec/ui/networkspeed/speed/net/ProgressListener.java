package com.zenretec.ui.networkspeed.speed.net;

public interface ProgressListener {
    void onProgress(long bytesRead, long contentLength, boolean done);
}
