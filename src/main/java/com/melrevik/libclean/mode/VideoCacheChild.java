package com.melrevik.libclean.mode;

/**
 * 列表中的一行，最多三个视频
 */
public class VideoCacheChild {
    public VideoCache videoCache1;
    public VideoCache videoCache2;
    public VideoCache videoCache3;
}
