package com.melrevik.filebrowser.capacity;

/**
 * 文件扫描的回调，需要哪个事件就重写哪个
 */
public abstract class FileScanListener {

    public void onDataChange(FileCategory category) {
    }

    public void onScanTaskFinish() {
    }
}
