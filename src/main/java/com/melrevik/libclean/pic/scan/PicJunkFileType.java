/*
 * Picture junk category whose files sit in the inherited modes groups, read through a snapshot
 * copy of that list. getThumbnailUris and collectItems flatten the groups in order and skip null
 * entries. getTotalPicCount counts raw list sizes, so the two totals can differ. fileCount is
 * public and is raised by the scanner as it adds files.
 */
package com.melrevik.libclean.pic.scan;

import android.net.Uri;
import android.text.TextUtils;

import com.facebook.common.util.UriUtil;
import com.melrevik.libclean.tencent.model.FileInfo;
import com.melrevik.libclean.tencent.model.ListDataMode;
import com.melrevik.libclean.tencent.model.ListGroupItem;

import java.util.ArrayList;
import java.util.List;

public class PicJunkFileType extends ListGroupItem {
    public int fileCount = 0;

    public PicJunkFileType(String name, int resId) {
        super(name, 0L, resId, "", "");
    }

    @Override
    public Uri[] getThumbnailUris() {
        // Four slots. Unfilled slots stay null, so callers get a fixed-length array even with
        // fewer pictures.
        Uri[] thumbUris = new Uri[4];
        if (modes == null) {
            return thumbUris;
        }

        ArrayList<ListDataMode> modesCopy = new ArrayList<>(modes);
        int groupSize = modesCopy.size();
        if (groupSize <= 0) {
            return thumbUris;
        }

        int index = 0;
        for (ListDataMode group : modesCopy) {
            // index counts filled slots only and is checked in both loops, so filling stops at
            // four across groups. For example, groups of 3 and 2 give three from the first and one
            // from the second.
            if (index > 3) {
                break;
            }
            if (group == null) {
                continue;
            }
            List<FileInfo> samePics = group.getInfos();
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

    /**
     * Refills items with the usable files of every group in order. It returns the position of the
     * file whose path equals pathWhenClean, or -1. With groups [a, b] and [c] and pathWhenClean c,
     * it returns 2. If several files match, the last one wins.
     */
    public int collectItems(String pathWhenClean, List<FileInfo> items) {
        if (items == null) {
            return -1;
        }

        items.clear();

        int index = -1;
        int posWhenClean = -1;
        if (modes == null) {
            return posWhenClean;
        }
        for (ListDataMode group : new ArrayList<>(modes)) {
            if (group == null || group.getInfos() == null || group.getInfos().size() <= 0) {
                continue;
            }
            for (FileInfo file : group.getInfos()) {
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

    public int getScanCount() {
        return fileCount;
    }

    public int getTotalPicCount() {
        if (modes == null) {
            return 0;
        }

        ArrayList<ListDataMode> groupCopy = new ArrayList<>(modes);
        int groupSize = groupCopy.size();

        int picCount = 0;
        if (groupSize > 0) {
            for (ListDataMode group : groupCopy) {
                if (group == null || group.getInfos() == null) {
                    continue;
                }

                // Adds the raw list size, which includes null or path-less entries that
                // collectItems drops.
                picCount += group.getInfos().size();
            }
        }
        return picCount;
    }

    @Override
    public boolean canSelectAll() {
        return false;
    }
}
