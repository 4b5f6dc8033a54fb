package com.app.core;

import java.util.List;

/**
 * Posted around image compression. type 1: a compress from the preview finished and the list is
 * reloaded; type 2: the compressed files in paths were removed; type 3: files were compressed.
 */
public class CompressEvent {
    public final int type;
    public List<String> paths;
    public List<String> compressedPaths;
    public long fileSize;
    public long savedSize;

    public CompressEvent(int type) {
        this.type = type;
    }
}
