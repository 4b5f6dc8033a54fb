/*
 * Performs the same depth-first collection as FileScanner, with filtering, appending and size
 * totals inlined in one method. Each non-empty regular file qualifies when its name matches the
 * suffixes and its lower-cased path does not contain the item's ignored path. A qualifying file
 * becomes a FileInfo, its length is added to oldSize, currentSize is set to match, and the
 * listener is told. Directory recursion reuses the same list throughout.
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
 * 特殊文件扫描
 * 
 * @param <T>
 */
public abstract class JunkFileScanner<T extends ScanItem> extends BaseScanner<T> {

    public JunkFileScanner(T junkFileDefault, String[] containsTypes, String[] scanPaths) {
        super(junkFileDefault, containsTypes, scanPaths);
    }

    protected List<FileInfo> collectFiles(ScanItem junkFileDefault, File dir, List<FileInfo> fileInfoCaches, String[] suffixes) {
        // With no item there is nothing to add sizes to, so the list is returned as given.
        if (junkFileDefault == null) {
            return fileInfoCaches;
        }
        if (dir == null || !dir.exists()) {
            return fileInfoCaches;
        }
        if (fileInfoCaches == null) {
            fileInfoCaches = new ArrayList<>();
        }

        if (dir.isFile()) {
            long lenght = dir.length();
            if (lenght > 0 && matchesSuffix(dir.getName(), suffixes)) {
                String ignoredPaths = junkFileDefault.getIgnoredPath();
                String filePath = dir.getAbsolutePath();
                // An empty ignored path excludes nothing; otherwise any path containing it is left
                // out.
                if (TextUtils.isEmpty(ignoredPaths) || !filePath.toLowerCase().contains(ignoredPaths)) {
                    fileInfoCaches.add(new FileInfo(filePath, dir.lastModified(), lenght));
                    junkFileDefault.setOldSize(junkFileDefault.getOldSize() + lenght);
                    junkFileDefault.setCurrentSize(junkFileDefault.getOldSize());
                    if (listener != null) {
                        listener.update();
                    }
                }
            }
        } else {
            if (!FileUtils.isPathDeeperThan(dir, 15)) { // 目录深度大于15层，丢弃掉
                // Unreadable directories give null from listFiles and are skipped.
                File[] subFiles = dir.listFiles();
                if (subFiles != null) {
                    for (File file : subFiles) {
                        collectFiles(junkFileDefault, file, fileInfoCaches, suffixes);
                    }
                }
            }
        }
        return fileInfoCaches;
    }

}
