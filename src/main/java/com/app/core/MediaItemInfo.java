/*
 * Public mutable fields for one media item; state defaults to TYPE_IMAGE, TYPE_VIDEO is the other
 * defined constant, and enabled starts true.
 */
package com.app.core;

import android.net.Uri;

public class MediaItemInfo {
    public static final int TYPE_IMAGE = 1;
    public static final int TYPE_VIDEO = 2;

    public int state = TYPE_IMAGE;
    public Uri uri;
    public boolean enabled = true;
    public boolean selected;
    public String mimeType;
    public String title;
    public String path;
}
