/*
 * Holds a list of pending file names and deletes cached data files, each stored as <name>.dat
 * inside a given directory.
 */
package com.bytedance.bdtracker;

import android.text.TextUtils;

import java.io.File;
import java.util.ArrayList;

/**
 * 磁盘缓存管理类
 */
public class DiskCacheManager {
    public final ArrayList<String> pendingFiles = new ArrayList<String>();


    /**
     * 删除数据文件
     *
     * @param filePath 数据文件所在目录
     * @param fileName 文件的名称
     */
    public final void deleteDataFile(String filePath, String fileName) {
        // With an empty directory nothing is deleted.
        if (TextUtils.isEmpty(filePath)) {
            return;
        }
        // generate the file from the real path
        String absFilePath = Strings.newBuilder(filePath)
                .append(File.separator)
                .append(fileName)
                .append(".dat").toString();
        // For example, "/data/cache" and "e1" give "/data/cache/e1.dat".
        File dataFile = new File(absFilePath);
        if (dataFile.exists()) {
            // The result of delete is ignored.
            dataFile.delete();
        }
    }
}
