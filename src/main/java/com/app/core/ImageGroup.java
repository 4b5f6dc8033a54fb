package com.app.core;

import java.util.List;

/**
 * A group of the image-compress list: its header and its pictures.
 */
public class ImageGroup {
    public String groupId;
    public NotificationGroup header;
    public List<ImageCompressItem> items;

    public ImageGroup(String groupId, NotificationGroup header, List<ImageCompressItem> items) {
        this.groupId = groupId;
        this.header = header;
        this.items = items;
    }
}
