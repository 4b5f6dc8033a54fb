package com.app.core;

import java.util.List;

/**
 * EventBus event: a scan of the given type produced these file paths, of this total size.
 */
public class ScanResultEvent {
    public int type;
    public List<String> paths;
    public long size;

    public ScanResultEvent(int type, List<String> paths, long size) {
        this.type = type;
        this.paths = paths;
        this.size = size;
    }
}
