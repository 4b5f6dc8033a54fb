/*
 * Base for scanners that walk storage and add matching files to one ScanItem. scan() times the run
 * and calls the subclass's scanFiles with the stored item, suffixes and paths, printing and
 * dropping any exception it throws. It then waits out minScanTime, marks the item with
 * setInEndAnim(true) and reports listener.updateEnd with scanType unless that type is 7.
 * Subclasses set scanType in their constructors and use matchesSuffix and sortBySize as helpers.
 */
package com.melrevik.libclean.tencent.scan;

import android.os.Environment;
import android.text.TextUtils;

import com.melrevik.libclean.tencent.model.FileInfo;
import com.melrevik.libclean.tencent.model.ScanItem;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

/**
 * 基本扫描
 *
 */
public abstract class BaseScanner<T extends ScanItem> implements Scan {
    /**
     * Zero by default, so waitMinScanTime never sleeps unless this value is raised.
     */
    protected long minScanTime = 0;
    protected T junkFileType;
    private final String[] suffixs;
    private final String[] path;
    protected int scanType;
    protected ScanProcessListener listener;

    protected BaseScanner(T junkFileType, String[] suffixs, String[] path) {
        this.junkFileType = junkFileType;
        this.suffixs = suffixs;
        this.path = path;
    }

    /**
     * 筛选后缀匹配
     */
    protected boolean matchesSuffix(String suffix, String[] suffixes) {
        // A null or empty name never matches, while a null or empty suffix list matches every
        // name. Only the name is lower-cased, so list entries must already be lower case:
        // "photo.JPG" with {".jpg"} becomes "photo.jpg" and matches.
        if (TextUtils.isEmpty(suffix)) {
            return false;
        }
        if (suffixes == null || suffixes.length == 0) {
            return true;
        }
        suffix = suffix.toLowerCase(Locale.CHINA);
        for (String suffix2 : suffixes) {
            if (suffix.endsWith(suffix2)) {
                return true;
            }
        }
        return false;
    }

    /**
     * 判断sd卡是否可读状态
     */
    public boolean isSdCardMounted() {
        String state = Environment.getExternalStorageState();
        if (Environment.MEDIA_MOUNTED.equals(state)) {
            return true;
        } else {
            return false;
        }

    }

    /**
     * 等待最小扫描时间
     */
    protected void waitMinScanTime(Long startScanTime) {
        try {
            // Sleeps a fixed second at most once rather than the remaining gap: with minScanTime
            // 3000 and 500 ms elapsed it sleeps 1000 ms and returns.
            if (System.currentTimeMillis() - startScanTime < minScanTime) {
                Thread.sleep(1000);
            }
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    /**
     * 排序
     */
    protected void sortBySize(List<FileInfo> apkFiles) {
        if (apkFiles == null || apkFiles.size() == 0) {
            return;
        }
        // Sorts the list in place by time, newest first, and puts null entries after all non-null
        // ones.
        Collections.sort(apkFiles, new Comparator<FileInfo>() {
            public int compare(FileInfo file1, FileInfo file2) {
                if (file1 != null && (file2 == null || file1.time > file2.time)) {
                    return -1;
                }
                if (file2 != null && (file1 == null || file1.time < file2.time)) {
                    return 1;
                }
                return 0;
            }
        });
    }

    public void scan() {
        long start = System.currentTimeMillis();
        try {
            // Failures in the subclass walk are printed and dropped, so the end steps below always
            // run.
            scanFiles(junkFileType, suffixs, path);
        } catch (Exception e) {
            e.printStackTrace();
        }
        waitMinScanTime(start);
        if (junkFileType != null) {
            junkFileType.setInEndAnim(true);
        }
        // Type 7 gets no end callback; every other type is reported with its own value.
        if (listener != null && scanType != 7) {
            listener.updateEnd(scanType);
        }
    }

    /**
     * 将文件扫描
     */
    protected abstract void scanFiles(T junkFileType, String[] suffixs, String[] scanPaths);

}
