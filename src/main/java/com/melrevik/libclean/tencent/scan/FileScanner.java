/*
 * Recursive collector for scanners that gather files into a ScanItem. collectFiles walks a file or
 * directory tree depth first and hands each regular file to addFileInfo. addFileInfo filters the
 * file, appends a FileInfo, adds the file's length to the item's running size and pings the
 * listener. Every level of recursion shares one list, which is created on first need and returned
 * to the caller.
 */
package com.melrevik.libclean.tencent.scan;

import android.text.TextUtils;

import com.melrevik.libclean.tencent.model.FileInfo;
import com.melrevik.libclean.tencent.model.ScanItem;
import com.melrevik.libclean.utils.FileUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 文件扫描
 * 
 * @param <T>
 */
public abstract class FileScanner<T extends ScanItem> extends BaseScanner<T> {


    public FileScanner(T junkFileDefault, String[] containsTypes, String[] scanPaths) {
        super(junkFileDefault, containsTypes, scanPaths);
    }

    /**
     * 收集文件
     */
    protected List<FileInfo> collectFiles(ScanItem junkFileDefault, File path,
                                          List<FileInfo> fileInfos, String[] validSuffixList) {
        // A missing path returns the list unchanged, which is still null if the caller passed
        // null.
        if (path == null || !path.exists()) {
            return fileInfos;
        }
        if (fileInfos == null) {
            fileInfos = new ArrayList<>();
        }
        if (path.isFile()) {
            addFileInfo(junkFileDefault, path, fileInfos, validSuffixList);
        } else {
            if (!FileUtils.isPathDeeperThan(path, 15)) { // 目录深度大于15层，丢弃掉
                File[] subFiles = path.listFiles();
                // listFiles returns null when a directory cannot be read, so such a directory adds
                // nothing.
                if (subFiles != null) {
                    for (File file : subFiles) {
                        collectFiles(junkFileDefault, file, fileInfos, validSuffixList);
                    }
                }
            }
        }
        return fileInfos;
    }

    /**
     * 添加文件信息
     */
    protected void addFileInfo(ScanItem junkFileDefault, File file, List<FileInfo> fileInfos,
                               String[] validSuffixList) {
        if (junkFileDefault == null || file == null || fileInfos == null) {
            return;
        }
        long fileSize = file.length();
        // Zero-length files are skipped, so they never count toward the size even when their name
        // matches.
        if (fileSize <= 0) {
            return;
        }
        if (!matchesSuffix(file.getName(), validSuffixList)) {
            return;
        }
        String ignoredPaths = junkFileDefault.getIgnoredPath();
        String filePath = file.getAbsolutePath();
        // The path is lower-cased before the check but ignoredPath is used as given, and any
        // substring hit excludes the file.
        if (!TextUtils.isEmpty(ignoredPaths) && filePath.toLowerCase().contains(ignoredPaths)) {
            return;
        }

        fileInfos.add(new FileInfo(filePath, file.lastModified(), fileSize));

        // Running totals: with oldSize 100 and a 50-byte file, both oldSize and currentSize become
        // 150.
        junkFileDefault.setOldSize(junkFileDefault.getOldSize() + fileSize);
        junkFileDefault.setCurrentSize(junkFileDefault.getOldSize());

        if (listener != null)
            listener.update();
    }

}
