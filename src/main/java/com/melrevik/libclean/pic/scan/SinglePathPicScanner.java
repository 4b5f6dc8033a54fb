/*
 * Scans a fixed set of directories under the storage root for media files and feeds each into a
 * PicJunkFileType. startScan hands the work to ThreadUtils, which walks each configured path and
 * puts every accepted file in one group named MODE_NAME. It also updates the category's count and
 * sizes. The listener gets begin, one progress call per added file, and end, all from that task.
 * The scanning flag makes a repeated startScan return while one is active.
 */
package com.melrevik.libclean.pic.scan;

import android.os.Environment;
import android.text.TextUtils;

import com.melrevik.libclean.tencent.model.FileInfo;
import com.melrevik.libclean.tencent.model.ListDataMode;
import com.zenretec.library.util.CommonConstants;
import com.app.core.ImageFileUtils;
import com.app.core.ThreadUtils;

import java.io.File;

public class SinglePathPicScanner {
    public static final String MODE_NAME = "SinglePathsPicScan";

    private String[] paths;
    private PicJunkFileType junkType;
    private ScanListener listener;
    private boolean scanning = false;

    public SinglePathPicScanner(String[] paths, PicJunkFileType picJunkType) {
        this.paths = paths;
        this.junkType = picJunkType;
        this.scanning = false;
    }

    /**
     * Reads only the direct children of rootFile and does not descend into subdirectories. A
     * missing or unreadable root, for which listFiles returns null, yields nothing.
     */
    private void scanDirectory(File rootFile) {
        if (rootFile == null || !rootFile.isDirectory()) {
            return;
        }

        File[] fileArr = rootFile.listFiles();
        if (fileArr == null || fileArr.length <= 0) {
            return;
        }

        for (File file : fileArr) {
            if (file == null) {
                continue;
            }
            if (!shouldSkip(file)) {
                int type = ImageFileUtils.getMediaType(file.getName());
                // Only media types 1 and 2 are kept, and only type 1 starts selected.
                if (type == 1 || type == 2) {
                    FileInfo wareFileInfo = createFileInfo(file);
                    if (wareFileInfo != null) {
                        wareFileInfo.selected = type == 1;
                        addToMode(wareFileInfo);
                        if (listener != null) {
                            listener.onScaning();
                        }
                    }
                }
            }
        }
    }

    /**
     * Hook for subclasses: returning true drops the file before its type is checked. The base
     * class keeps everything.
     */
    protected boolean shouldSkip(File file) {
        return false;
    }

    private FileInfo createFileInfo(File file) {
        if (file == null) {
            return null;
        }

        long size = file.length();
        // A zero length, which File.length also reports for missing files, means no FileInfo is
        // made.
        if (size > 0) {
            String filePath = file.getAbsolutePath();
            return new FileInfo(filePath, file.lastModified(), size);
        }
        return null;
    }

    private void addToMode(FileInfo wareFileInfo) {
        if (junkType == null || wareFileInfo == null) {
            return;
        }
        // The group is created on the first file and reused afterwards, so files from all paths
        // land in one group.
        ListDataMode mode = junkType.findMode(MODE_NAME);
        if (mode == null) {
            mode = new ListDataMode();
            mode.setName(MODE_NAME);
            mode.addInfo(wareFileInfo);
            junkType.addMode(mode);
        } else {
            mode.addInfo(wareFileInfo);
        }

        // Each file raises old and current size by the same length, so a scan grows both by the
        // same total.
        junkType.fileCount++;
        junkType.setOldSize(junkType.getOldSize() + wareFileInfo.size);
        junkType.setCurrentSize(junkType.getCurrentSize() + wareFileInfo.size);
    }

    public boolean isSdCardMounted() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    /**
     * Exact string match against the configured relative paths, not a prefix or normalised
     * comparison.
     */
    public boolean containsPath(String dir) {
        if (TextUtils.isEmpty(dir) || paths == null || paths.length <= 0) {
            return false;
        }
        for (String path : paths) {
            if (dir.equals(path)) {
                return true;
            }
        }
        return false;
    }

    public boolean hasNoPaths() {
        return paths == null || paths.length == 0;
    }

    public boolean isIdle() {
        return !scanning;
    }

    public void startScan() {
        if (scanning) {
            return;
        }

        scanning = true;
        ThreadUtils.execute(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onScanBegin();
                }
                if (paths == null || !isSdCardMounted()) {
                    //没有文件路径或SD卡未挂载
                } else {
                    // Each entry is joined to the root by plain string concatenation, with no
                    // separator added.
                    String rootPath = CommonConstants.SDCard;
                    for (String item : paths) {
                        if (TextUtils.isEmpty(item)) {
                            continue;
                        }
                        // A failure on one path is swallowed, so the remaining paths still get
                        // scanned.
                        try {
                            File dir = new File(rootPath + item);
                            scanDirectory(dir);
                        } catch (Throwable tr) {
                        }
                    }
                }
                // Cleared before setScanFinished and onScanEnd, so a listener can start a new scan
                // from onScanEnd.
                scanning = false;
                if (junkType != null) {
                    junkType.setScanFinished(true);
                }
                if (listener != null) {
                    listener.onScanEnd();
                }
            }
        });

    }

    public void setListener(ScanListener listener) {
        this.listener = listener;
    }
}
