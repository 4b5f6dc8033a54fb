package com.melrevik.libclean.mode;

/**
 * 一个视频缓存文件
 */
public class VideoCache {
    public String path;
    public long size;
    public boolean isSelected;
}
