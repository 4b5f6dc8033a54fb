/*
 * Keeps only files larger than 600 KiB (614400 bytes) whose path is not among the original paths
 * recorded by CompressRecordDao. That record list is loaded on the first large file of each scan
 * and reused through cachedPaths.
 */
package com.melrevik.libclean.pic.scan;

import android.text.TextUtils;

import com.app.core.CompressRecordDao;
import com.zenretec.library.util.AppInfo2;

import java.io.File;
import java.util.List;

public class SizeFilteredPicScanner extends SinglePathPicScanner {
    private final long sizeLimit;
    private volatile List<String> cachedPaths = null;

    public SizeFilteredPicScanner(String[] paths, PicJunkFileType picJunkType) {
        super(paths, picJunkType);
        sizeLimit = 600 * 1024;
    }

    @Override
    protected boolean shouldSkip(File file) {
        if (file != null && !TextUtils.isEmpty(file.getPath())) {
            long realSize = file.length();
            if (realSize <= sizeLimit) {
                return true;
            }

            List<String> paths = cachedPaths;
            if (paths == null) {
                CompressRecordDao dao = new CompressRecordDao(AppInfo2.getContext());
                paths = dao.getOriginalPaths();
                cachedPaths = paths;
            }

            return paths.contains(file.getPath());
        }
        return true;
    }

    @Override
    public void startScan() {
        // Cleared even if a scan is already running and super returns early. The running scan then
        // reloads the records.
        cachedPaths = null;
        super.startScan();
    }
}
