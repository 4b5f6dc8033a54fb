package com.app.core;

import java.util.List;

/**
 * EventBus event: a scan of the given type produced these file paths.
 */
public class ScanResultEvent {
    public int type;
    public List<String> paths;

    public ScanResultEvent(int type, List<String> paths) {
        this.type = type;
        this.paths = paths;
    }
}
