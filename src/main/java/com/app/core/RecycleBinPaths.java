/*
 * Lists five fixed relative folder paths, each beginning with '/', in one public array.
 */
package com.app.core;

public class RecycleBinPaths {

    private static final String GALLERY_TRASH_PATH = "/Pictures/.Gallery2/recycle/bins/0";
    private static final String VIVO_TRASH_PATH = "/.vivoRecycleBin";
    private static final String COLOROS_TRASH_PATH = "/Android/data/com.coloros.gallery3d/files/Recycler/recycle_0";
    private static final String MIUI_TRASH_PATH = "/MIUI/Gallery/cloud/.trashBin";
    private static final String COLOROS_GALLERY_TRASH_PATH = "/.ColorOSGalleryRecycler";

    /**
     * Keeps declaration order, so GALLERY_TRASH_PATH is index 0; the private constants are
     * reachable from outside only through this array.
     */
    public static final String[] TRASH_PATHS = {
            GALLERY_TRASH_PATH,
            VIVO_TRASH_PATH,
            COLOROS_TRASH_PATH,
            MIUI_TRASH_PATH,
            COLOROS_GALLERY_TRASH_PATH
    };

}
