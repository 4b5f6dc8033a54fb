/*
 * Variant of the picture category that keeps its pictures in SimilarPicBO groups instead of the
 * inherited modes. It overrides the thumbnail, collection, count and emptiness methods to walk
 * those groups. The logic mirrors the parent, with getSamePics supplying each group's pictures.
 * Groups arrive through addSimilarGroup, and once the scan is marked finished, contentFlag
 * reflects whether any group exists.
 */
package com.melrevik.libclean.pic.scan;

import android.net.Uri;
import android.text.TextUtils;

import com.facebook.common.util.UriUtil;
import com.melrevik.libclean.pic.similar.BitmapBO;
import com.melrevik.libclean.pic.similar.SimilarPicBO;
import com.melrevik.libclean.tencent.model.FileInfo;
import com.zenretec.library.util.EmptyUtils;

import java.util.ArrayList;
import java.util.List;

public class SimilarPicJunkType extends PicJunkFileType {
    /**
     * Starts empty rather than null. getSimilarPics hands out this same list, so callers see and
     * can change the live groups.
     */
    protected List<SimilarPicBO> similarPics = new ArrayList<>();

    public SimilarPicJunkType(String name, int resId) {
        super(name, resId);
    }

    @Override
    public Uri[] getThumbnailUris() {
        Uri[] thumbUris = new Uri[4];
        if (similarPics == null) {
            return thumbUris;
        }

        ArrayList<SimilarPicBO> picGroupCopy = new ArrayList<>(similarPics);
        int groupSize = picGroupCopy.size();
        if (groupSize <= 0) {
            return thumbUris;
        }

        int index = 0;
        for (SimilarPicBO group : picGroupCopy) {
            // Same four-slot cap as the parent: filling stops once four thumbnails are set,
            // whichever groups they come from.
            if (index > 3) {
                break;
            }
            if (group == null) {
                continue;
            }
            // Elements are BitmapBO but are iterated as FileInfo below, so BitmapBO is a FileInfo
            // subtype.
            List<? extends BitmapBO> samePics = group.getSamePics();
            if (samePics == null || samePics.size() == 0) {
                continue;
            }
            for (FileInfo picInfo : samePics) {
                if (index > 3) {
                    break;
                }
                if (picInfo == null) {
                    continue;
                }

                if (picInfo.isDocumentFile() && picInfo.uri != null) {
                    thumbUris[index] = picInfo.uri;
                } else if (!TextUtils.isEmpty(picInfo.path)){
                    thumbUris[index] = UriUtil.parseUriOrNull("file://" + picInfo.path);
                } else {
                    continue;
                }
                index++;
            }
        }

        return thumbUris;
    }

    @Override
    public int collectItems(String pathWhenClean, List<FileInfo> items) {
        if (items == null) {
            return -1;
        }

        items.clear();

        int index = -1;
        int posWhenClean = -1;
        // Same flattening and position rule as the parent. For example, groups [a] and [b, c] with
        // pathWhenClean c return 2.
        for (SimilarPicBO group : similarPics) {
            if (group == null || group.getSamePicsSize() <= 0) {
                continue;
            }
            for (FileInfo file : group.getSamePics()) {
                if (file == null || TextUtils.isEmpty(file.path)) {
                    continue;
                }
                items.add(file);
                ++index;

                if (file.path.equals(pathWhenClean)) {
                    posWhenClean = index;
                }
            }
        }
        return posWhenClean;
    }

    @Override
    public void setScanFinished(boolean finished) {
        super.setScanFinished(finished);
        if (finished) {
            // Only a finished scan updates contentFlag. Passing false leaves it to the parent's
            // handling.
            contentFlag = !EmptyUtils.isCollectionEmpty(similarPics);
        }
    }

    @Override
    public boolean isEmpty() {
        // The groups hold this category's pictures; the inherited modes stay empty.
        return EmptyUtils.isCollectionEmpty(similarPics);
    }

    @Override
    public int getScanCount() {
        return fileCount;
    }

    @Override
    public int getTotalPicCount() {
        if (similarPics == null) {
            return 0;
        }

        ArrayList<SimilarPicBO> picGroupCopy = new ArrayList<>(similarPics);
        int groupSize = picGroupCopy.size();

        int picCount = 0;
        if (groupSize > 0) {
            for (SimilarPicBO group : picGroupCopy) {
                // Groups with a null list are skipped, and getSamePicsSize supplies each remaining
                // group's count.
                if (group == null || group.getSamePics() == null) {
                    continue;
                }

                picCount += group.getSamePicsSize();
            }
        }
        return picCount;
    }

    /**
     * Linear search that returns the first picture whose path equals path. A null or empty path,
     * or no match, gives null. If a path appears in two groups, the earlier group's picture is
     * returned.
     */
    public BitmapBO findByPath(String path) {
        if (!TextUtils.isEmpty(path) && similarPics != null) {
            for (SimilarPicBO group : similarPics) {
                if (group == null || group.getSamePicsSize() <= 0) {
                    continue;
                }
                for (BitmapBO pic : group.getSamePics()) {
                    if (pic != null && TextUtils.equals(pic.path, path)) {
                        return pic;
                    }
                }
            }
        }
        return null;
    }

    /**
     * Appends with no null or duplicate check. A null group is later skipped by the thumbnail,
     * collection, count and lookup methods.
     */
    public void addSimilarGroup(SimilarPicBO similarGroup) {
        similarPics.add(similarGroup);
    }

    public List<SimilarPicBO> getSimilarPics() {
        return similarPics;
    }

    @Override
    public boolean canSelectAll() {
        return false;
    }
}
