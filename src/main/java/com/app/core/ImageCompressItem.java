package com.app.core;

/**
 * One picture of the image-compress list.
 */
public class ImageCompressItem {
    public String path;
    public long time;
    public long size;
    /**
     * The id of the group it is listed under.
     */
    public String groupName;
    public boolean compressed;
    public boolean checkHidden;

    public ImageCompressItem(String path, long time, long size) {
        this.path = path;
        this.time = time;
        this.size = size;
    }
}
