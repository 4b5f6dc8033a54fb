/*
 * Plain holder pairing the scan's junk groups with a selected total size; both fields are public
 * and mutable.
 */
package com.melrevik.libclean.tencent.scan;

import com.melrevik.libclean.mode.JunkGroup;

import java.util.List;

/**
 * 扫描结果类
 */
public class ScanResult2 {
    public List<JunkGroup> junkGroups;
    public long selectSize;

    public ScanResult2(List<JunkGroup> junkGroups, long selectSize) {
        this.junkGroups = junkGroups;
        this.selectSize = selectSize;
    }

}
