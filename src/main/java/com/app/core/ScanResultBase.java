/*
 * Keeps the shared logic for chat-app clean-scan results, whose items live in the content field
 * that subclasses fill. Files are routed into a ListGroupItem by addFileToMode, which puts each
 * file into one of four age buckets (modes) and adds its size to the group's totals. trimModes
 * later sorts each bucket newest first and puts the buckets in a fixed order. getModeFiles,
 * getItem, getSize and valid read back from content, and each treats a null content as empty.
 */
package com.app.core;

import android.text.TextUtils;

import com.melrevik.libclean.core.base.IScanResult;
import com.melrevik.libclean.tencent.model.FileInfo;
import com.melrevik.libclean.tencent.model.ListDataMode;
import com.melrevik.libclean.tencent.model.ListGroupItem;
import com.melrevik.libclean.tencent.model.ScanItem;
import com.melrevik.libclean.tencent.model.TencentContent;

import java.util.Collections;
import java.util.List;
import java.util.Locale;

/**
 * 腾讯专清（微信,QQ）扫描结果存放类基类
 */
public abstract class ScanResultBase implements IScanResult<FileInfo> {
    // 文件信息
    protected TencentContent content;

    /**
     * Returns false for a null or empty path, and true when no suffixes are given. Otherwise the
     * path is lower-cased and checked against each suffix exactly as given, so a suffix must
     * already be lower case to match; for example "IMG.JPG" with suffixes {".jpg"} matches.
     */
    protected boolean matchesSuffix(String path, String[] suffixes) {
        if (TextUtils.isEmpty(path)) {
            return false;
        }

        if (suffixes == null || suffixes.length == 0) {
            return true;
        }

        String lowerPath = path.toLowerCase(Locale.CHINA);
        for (String suffix : suffixes) {
            if (lowerPath.endsWith(suffix)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Puts one file of positive size into the matching age bucket of the group and grows the
     * group's size. A null group, a null file, or a size of zero or less leaves everything
     * untouched.
     */
    protected void addFileToMode(FileInfo item, ListGroupItem model) {
        if (model == null || item == null || item.size <= 0) {
            return;
        }

        // Age runs from the file's time field to now, in milliseconds. A time in the future gives
        // a negative age, which falls through to the 1个月内 bucket.
        long time = System.currentTimeMillis() - item.time;
        // The thresholds are 180, 90 and 30 days in milliseconds (15552000000 / 86400000 = 180). A
        // file 100 days old has an age of 8640000000, which is above 7776000000 but not above
        // 15552000000, so it lands in 3个月前. Each bucket is looked up by name and created collapsed
        // on first use, so repeated calls reuse one mode per name.
        if (time > 15552000000L) {
            ListDataMode expiredModel = model.findMode("6个月前");
            if (expiredModel == null) {
                expiredModel = new ListDataMode();
                expiredModel.setName("6个月前");
                expiredModel.setExpanded(false);
                expiredModel.addInfo(item);
                model.addMode(expiredModel);
            } else {
                expiredModel.addInfo(item);
            }
        } else if (time > 7776000000L) {
            ListDataMode expiredModel = model.findMode("3个月前");
            if (expiredModel == null) {
                expiredModel = new ListDataMode();
                expiredModel.setName("3个月前");
                expiredModel.setExpanded(false);
                expiredModel.addInfo(item);
                model.addMode(expiredModel);
            } else {
                expiredModel.addInfo(item);
            }
        } else if (time > 2592000000L) {
            ListDataMode expiredModel = model.findMode("1个月前");
            if (expiredModel == null) {
                expiredModel = new ListDataMode();
                expiredModel.setName("1个月前");
                expiredModel.setExpanded(false);
                expiredModel.addInfo(item);
                model.addMode(expiredModel);
            } else {
                expiredModel.addInfo(item);
            }
        } else {
            ListDataMode expiredModel = model.findMode("1个月内");
            if (expiredModel == null) {
                expiredModel = new ListDataMode();
                expiredModel.setName("1个月内");
                expiredModel.setExpanded(false);
                expiredModel.addInfo(item);
                model.addMode(expiredModel);
            } else {
                expiredModel.addInfo(item);
            }
        }

        // The new total is built from the old size and written to both the current and the old
        // size, so the two are equal after any add.
        long size = model.getOldSize() + item.size;
        model.setCurrentSize(size);
        model.setOldSize(size);
    }

    /**
     * Walks content's items in order and returns the infos of the first ListGroupItem whose type
     * equals the given type and that holds a mode with the given name. Returns null for an empty
     * name, a missing content, no items, or no match.
     */
    public List<FileInfo> getModeFiles(int type, String mode) {
        if (TextUtils.isEmpty(mode) || content == null) {
            return null;
        }

        TencentContent wc = content;
        List<ScanItem> items = wc.getItems();
        if (items == null || items.size() <= 0) {
            return null;
        }

        for (ScanItem item : items) {
            // Null entries, items of another type, and items that are not ListGroupItem instances
            // are skipped.
            if (item == null || type != item.getType() || !(item instanceof ListGroupItem)) {
                continue;
            }

            ListGroupItem wxListItemMode = (ListGroupItem) item;
            ListDataMode findMode = wxListItemMode.findMode(mode);
            if (findMode != null) {
                return findMode.getInfos();
            }
        }

        return null;
    }

    public TencentContent getContent() {
        return content;
    }

    /**
     * Returns the item at the given position in content. Returns null when content or its list is
     * missing, or when the index is negative or not below the list size.
     */
    public ScanItem getItem(int index) {
        if (content != null && content.getItems() != null && content.getItems().size() > index
                && index >= 0) {
            return content.getItems().get(index);
        }
        return null;
    }

    /**
     * Sorts each bucket's files newest first, then rebuilds the group's mode list in the fixed
     * order 6个月前, 3个月前, 1个月前, 1个月内.
     */
    protected void trimModes(ListGroupItem model) {
        if (model == null) {
            return;
        }

        List<ListDataMode> modes = model.getModes();
        if (modes == null || modes.size() <= 0) {
            return;
        }

        // There is one slot per known bucket name. A mode with any other name gets no slot and is
        // not put back, and when two modes share a name the later one takes the slot.
        ListDataMode[] modeOrders = new ListDataMode[4];
        for (ListDataMode item : modes) {
            if (item == null) {
                continue;
            }

            List<FileInfo> infos = item.getInfos();
            sortByModifiedTime(infos);
            if ("6个月前".equals(item.getName())) {
                // 六个月前
                modeOrders[0] = item;
            } else if ("3个月前".equals(item.getName())) {
                // 三个月前
                modeOrders[1] = item;
            } else if ("1个月前".equals(item.getName())) {
                // 一个月前
                modeOrders[2] = item;
            } else if ("1个月内".equals(item.getName())) {
                // 一个月内
                modeOrders[3] = item;
            }
        }

        // 按固定顺序重新排列四个分类
        modes.clear();
        // Empty slots are skipped, so a group holding only 1个月内 files ends with a single mode.
        for (ListDataMode mode : modeOrders) {
            if (mode != null) {
                modes.add(mode);
            }
        }
    }

    /**
     * 按修改时间从大到小排序
     */
    protected void sortByModifiedTime(List<FileInfo> wareFileInfos) {
        if (wareFileInfos == null || wareFileInfos.size() == 0) {
            return;
        }

        // A larger time sorts first, and a null entry sorts after any non-null one. Two nulls or
        // equal times compare as equal, and since Collections.sort is stable they keep their
        // order.
        Collections.sort(wareFileInfos, (lhs, rhs) -> {
            if (lhs != null && (rhs == null || lhs.time > rhs.time)) {
                return -1;
            } else if (rhs != null && (lhs == null || lhs.time < rhs.time)) {
                return 1;
            }
            return 0;
        });
    }

    @Override
    public long getSize() {
        // The size comes from content's own total, and a missing content counts as 0.
        return content == null ? 0 : content.getTotalSize();
    }

    @Override
    public boolean valid() {
        // A result counts as valid whenever content exists, even when it has no items.
        return content != null;
    }
}
