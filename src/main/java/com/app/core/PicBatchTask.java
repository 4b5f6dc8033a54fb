package com.app.core;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.melrevik.libclean.core.base.AbstractDataFactory;
import com.melrevik.libclean.core.base.AbstractScanTask;
import com.melrevik.libclean.core.base.ScanTaskRunnable;
import com.melrevik.libclean.tencent.model.FileInfo;

import java.util.List;

/**
 * Checks one batch of pictures: a picture the media store knows is skipped, and when the clean
 * database gave junk paths, only pictures under one of them are kept. Kept pictures go to the
 * factory.
 */
public class PicBatchTask extends ScanTaskRunnable {
    private final AbstractDataFactory<?, ?> dataFactory;
    private final List<FileInfo> pics;
    private final List<String> mediaPaths;
    private final List<String> dbPaths;

    public PicBatchTask(@NonNull AbstractScanTask<?> task, int type, AbstractDataFactory<?, ?> dataFactory,
                        List<FileInfo> pics, List<String> mediaPaths, List<String> dbPaths) {
        super(task, type);
        this.dataFactory = dataFactory;
        this.pics = pics;
        this.mediaPaths = mediaPaths;
        this.dbPaths = dbPaths;
    }

    @Override
    public void execute() {
        if (dataFactory == null || pics == null) {
            return;
        }
        for (FileInfo pic : pics) {
            if (pic == null || TextUtils.isEmpty(pic.path)) {
                continue;
            }
            if (mediaPaths != null && mediaPaths.contains(pic.path)) {
                continue;
            }
            if (dbPaths != null && !dbPaths.isEmpty() && !matchesDbPath(pic.path)) {
                continue;
            }
            dataFactory.put(pic, taskType);
        }
    }

    private boolean matchesDbPath(String path) {
        String lowerPath = path.toLowerCase();
        for (String dbPath : dbPaths) {
            if (!TextUtils.isEmpty(dbPath) && lowerPath.contains(dbPath.toLowerCase())) {
                return true;
            }
        }
        return false;
    }
}
