package com.app.core;

import com.melrevik.libclean.tencent.model.FileInfo;

import java.io.File;

/**
 * A file whose name tells nothing of its type; ImageScan reads the enabled ones to detect images.
 */
public class FileEntry extends FileInfo {
    public boolean enabled;

    public FileEntry(File file) {
        super(file.getAbsolutePath(), file.lastModified(), file.length());
    }

    public FileEntry setEnabled(boolean enabled) {
        this.enabled = enabled;
        return this;
    }
}
