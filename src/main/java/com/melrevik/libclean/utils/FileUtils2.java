package com.melrevik.libclean.utils;

import android.text.TextUtils;

import com.melrevik.libclean.mode.VideoCache;
import com.melrevik.libclean.mode.VideoCacheChild;
import com.melrevik.libclean.mode.VideoCacheGroup;
import com.zenretec.library.util.CommonConstants;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 视频缓存的统计、分组与删除；递归不超过 MAX_DEPTH 层
 */
public class FileUtils2 {
    private static final int MAX_DEPTH = 15;
    private static final int VIDEOS_PER_ROW = 3;

    /**
     * Size of a file, or of everything under a folder; depth is the level the walk starts at.
     */
    public static long getFileSize(File file, int depth) {
        if (file == null || !file.exists() || depth > MAX_DEPTH) {
            return 0;
        }
        if (file.isFile()) {
            return file.length();
        }
        long size = 0;
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                size += getFileSize(child, depth + 1);
            }
        }
        return size;
    }

    public static boolean deleteFile(File file, int depth) {
        if (file == null || !file.exists() || depth > MAX_DEPTH) {
            return false;
        }
        if (file.isDirectory()) {
            File[] children = file.listFiles();
            if (children != null) {
                for (File child : children) {
                    deleteFile(child, depth + 1);
                }
            }
        }
        return file.delete();
    }

    /**
     * Absolute paths.
     */
    public static void deleteFiles(List<String> paths) {
        if (paths == null) {
            return;
        }
        for (String path : new ArrayList<>(paths)) {
            if (!TextUtils.isEmpty(path)) {
                deleteFile(new File(path), 0);
            }
        }
    }

    /**
     * Paths relative to the storage root, as the clean database stores them.
     */
    public static void deletePaths(List<String> paths) {
        if (paths == null) {
            return;
        }
        for (String path : new ArrayList<>(paths)) {
            if (!TextUtils.isEmpty(path)) {
                deleteFile(new File(CommonConstants.SDCard + path), 0);
            }
        }
    }

    /**
     * Rows of up to three videos, in list order.
     */
    public static List<VideoCacheChild> groupVideoCaches(List<VideoCache> caches) {
        List<VideoCacheChild> rows = new ArrayList<>();
        if (caches == null) {
            return rows;
        }
        for (int i = 0; i < caches.size(); i += VIDEOS_PER_ROW) {
            VideoCacheChild row = new VideoCacheChild();
            row.videoCache1 = caches.get(i);
            if (i + 1 < caches.size()) {
                row.videoCache2 = caches.get(i + 1);
            }
            if (i + 2 < caches.size()) {
                row.videoCache3 = caches.get(i + 2);
            }
            rows.add(row);
        }
        return rows;
    }

    /**
     * A group whose videos can be previewed is shown video by video and selected one by one.
     */
    public static boolean isSpecialGroup(VideoCacheGroup group) {
        return group != null && group.canPreview == 1;
    }

    /**
     * Fills a previewable group's rows with the video files under its paths, selected as the
     * group is; other groups get no rows.
     */
    public static VideoCacheGroup regroupCaches(VideoCacheGroup group) {
        if (group == null) {
            return null;
        }
        List<VideoCache> caches = new ArrayList<>();
        if (isSpecialGroup(group) && group.paths != null) {
            for (String path : group.paths) {
                collectVideos(new File(CommonConstants.SDCard + path), group.isSelected, caches, 0);
            }
        }
        group.videoCacheChildList = groupVideoCaches(caches);
        return group;
    }

    private static void collectVideos(File file, boolean selected, List<VideoCache> caches, int depth) {
        if (file == null || !file.exists() || depth > MAX_DEPTH) {
            return;
        }
        if (file.isFile()) {
            if (file.length() > 0) {
                VideoCache cache = new VideoCache();
                cache.path = file.getAbsolutePath();
                cache.size = file.length();
                cache.isSelected = selected;
                caches.add(cache);
            }
            return;
        }
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                collectVideos(child, selected, caches, depth + 1);
            }
        }
    }
}
