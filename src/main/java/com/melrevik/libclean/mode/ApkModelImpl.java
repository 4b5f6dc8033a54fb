package com.melrevik.libclean.mode;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Kept for the life of the process, so a second visit within a minute reuses the last scan.
 */
public class ApkModelImpl implements IApkModel {
    private static final ApkModelImpl INSTANCE = new ApkModelImpl();

    private final List<ApkGroupItem> apkList = new ArrayList<>();
    private long deleteBytes;
    private long lastScanTime;

    private ApkModelImpl() {
    }

    public static ApkModelImpl getInstance() {
        return INSTANCE;
    }

    @Override
    public List<ApkGroupItem> getApkList() {
        return apkList;
    }

    /**
     * The list with both groups present, empty ones added where missing.
     */
    @Override
    public List<ApkGroupItem> getInitialList() {
        if (findGroup(0) == null) {
            apkList.add(0, new ApkGroupItem(0));
        }
        if (findGroup(1) == null) {
            apkList.add(new ApkGroupItem(1));
        }
        return apkList;
    }

    @Override
    public List<String> getPathList() {
        List<String> paths = new ArrayList<>();
        for (ApkGroupItem group : apkList) {
            for (ApkSubItem item : group.getItems()) {
                if (item != null && item.mApkData != null) {
                    paths.add(item.mApkData.mApkPath);
                }
            }
        }
        return paths;
    }

    @Override
    public void addNewItem(ApkSubItem item) {
        if (item == null || item.mApkData == null) {
            return;
        }
        ApkGroupItem group = findGroup(item.mGroupType);
        if (group == null) {
            group = new ApkGroupItem(item.mGroupType);
            if (item.mGroupType == 0) {
                apkList.add(0, group);
            } else {
                apkList.add(group);
            }
        }
        group.addSubItem(item);
    }

    /**
     * Drops an item found earlier for the same file, so a new scan does not list it twice.
     */
    @Override
    public void checkRepeat(ApkSubItem item) {
        if (item == null || item.mApkData == null) {
            return;
        }
        String key = item.getKey();
        for (ApkGroupItem group : apkList) {
            ApkSubItem old = group.getItemMap().get(key);
            if (old != null) {
                group.removeSubItem(old);
            }
        }
    }

    @Override
    public long getTotalBytes() {
        long total = 0;
        for (ApkGroupItem group : apkList) {
            total += group.mGroupBytes;
        }
        return total;
    }

    @Override
    public long getCheckedBytes() {
        long checked = 0;
        for (ApkGroupItem group : apkList) {
            checked += group.mCheckedBytes;
        }
        return checked;
    }

    @Override
    public void addDeleteBytes(long bytes) {
        deleteBytes += bytes;
    }

    @Override
    public long getDeleteBytes() {
        return deleteBytes;
    }

    @Override
    public void resetDeleteBytes() {
        deleteBytes = 0;
    }

    @Override
    public long getLastScanTime() {
        return lastScanTime;
    }

    @Override
    public void setScanTime(long time) {
        lastScanTime = time;
    }

    private ApkGroupItem findGroup(int type) {
        Iterator<ApkGroupItem> iterator = apkList.iterator();
        while (iterator.hasNext()) {
            ApkGroupItem group = iterator.next();
            if (group != null && group.mType == type) {
                return group;
            }
        }
        return null;
    }
}
