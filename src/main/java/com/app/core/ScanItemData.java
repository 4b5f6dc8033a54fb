/*
 * A plain scan-result record with public fields. copyFrom carries over only count and checked,
 * leaving name, path, fileType and visible unchanged; a null source is ignored.
 */
package com.app.core;

import com.melrevik.libclean.core.IScanData;

public class ScanItemData implements IScanData {

    public String name;
    public String path;
    public int fileType;
    public boolean checked = false;
    public int count = 0;
    public boolean visible = true;

    public void copyFrom(ScanItemData data) {
        if (data == null) {
            return;
        }
        this.count = data.count;
        this.checked = data.checked;
    }

    @Override
    public boolean delete() {
        return false;
    }
}
