package com.melrevik.filebrowser.capacity;

import com.app.core.DownloadInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 文件扫描的监听者与最近文件。回调在扫描线程上发出。
 */
public abstract class BrowserBase {
    private final List<FileScanListener> listeners = new CopyOnWriteArrayList<>();
    private final Map<FileCategory, List<DownloadInfo>> recentFiles = new ConcurrentHashMap<>();

    public void registerListener(FileScanListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void unregisterListener(FileScanListener listener) {
        listeners.remove(listener);
    }

    protected void notifyCategoryChanged(FileCategory category) {
        for (FileScanListener listener : listeners) {
            listener.onDataChange(category);
        }
    }

    protected void notifyCategoriesScanned(FileCategory... categories) {
        for (FileCategory category : categories) {
            notifyCategoryChanged(category);
        }
    }

    protected void notifyAllScanned() {
        for (FileScanListener listener : listeners) {
            listener.onScanTaskFinish();
        }
    }

    /**
     * Recent files of a stopped scan are incomplete, so they are dropped.
     */
    protected void onScanStopped() {
        recentFiles.clear();
    }

    protected void addRecentFiles(FileCategory category, DownloadInfo... files) {
        if (category == null || files == null || files.length == 0) {
            return;
        }
        List<DownloadInfo> list = recentFiles.get(category);
        if (list == null) {
            list = new CopyOnWriteArrayList<>();
            recentFiles.put(category, list);
        }
        Collections.addAll(list, files);
    }

    public List<DownloadInfo> getRecentFiles(FileCategory category) {
        List<DownloadInfo> list = recentFiles.get(category);
        return list == null ? new ArrayList<DownloadInfo>() : new ArrayList<>(list);
    }
}
