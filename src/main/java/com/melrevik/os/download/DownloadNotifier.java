/*
 * Keeps a single process-wide registry that links download URLs to listener callbacks and to the
 * file paths being downloaded or waiting, and relays status messages from AppDataCenter to those
 * listeners. The constructor registers the instance as an observer, and update() then receives
 * each notification and passes matching messages to dispatchEvent. addCallback records the (url,
 * path) pair in the downloading map first and stores the callback only if that pair was new. Each
 * callback runs on the data center's Handler, and success or failure unregisters it.
 * removeDownloadPath clears a pair from both the downloading and pending maps, and emptied URL
 * entries are dropped.
 */
package com.melrevik.os.download;

import android.text.TextUtils;
import android.util.Pair;

import androidx.annotation.NonNull;
import androidx.collection.ArrayMap;
import androidx.collection.SparseArrayCompat;

import com.melrevik.os.download.interfaces.DownloadFileCallback;
import com.zenretec.library.datacenter.AppDataCenter;
import com.zenretec.library.datacenter.CleanObservable;
import com.zenretec.library.datacenter.CleanObserver;
import com.zenretec.library.util.AppInfo2;

public class DownloadNotifier implements CleanObserver {

    /**
     * Callbacks per URL, keyed inside each URL by the callback's hashCode, so registering the same
     * object again for a URL replaces the earlier entry.
     */
    private final ArrayMap<String, SparseArrayCompat<DownloadFileCallback>> callbacksByUrl = new ArrayMap<>();
    /**
     * File paths per URL, keyed inside each URL by the path's hashCode; a URL entry is removed
     * once its last path goes.
     */
    private final ArrayMap<String, SparseArrayCompat<String>> downloadingPaths = new ArrayMap<>();
    private final ArrayMap<String, SparseArrayCompat<String>> pendingPaths = new ArrayMap<>();

    private boolean addDownloadingPath(@NonNull String url, @NonNull String filepath) {
        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(filepath)) {
            return false;
        }
        // The miss check comes before get() so a new inner array is created only when the URL has
        // no entry yet.
        boolean miss = !downloadingPaths.containsKey(url);
        SparseArrayCompat<String> tasks = downloadingPaths.get(url);
        int key = filepath.hashCode();
        if (miss) {
            tasks = new SparseArrayCompat<>();
            tasks.put(key, filepath);
            downloadingPaths.put(url, tasks);
        } else {
            String tarsk = tasks.get(key);
            if (tarsk == null) {
                tasks.put(key, filepath);
            } else {
                // A pair that is already recorded returns false, and addCallback relies on that to
                // skip registering a second callback for the same download.
                return false;
            }
        }
        return true;
    }

    /**
     * The holder class is initialized on the first getInstance() call, which is when the
     * constructor runs and registers the observer.
     */
    private static class InstanceHolder {
        private static DownloadNotifier instance = new DownloadNotifier();
    }

    public static DownloadNotifier getInstance() {
        return DownloadNotifier.InstanceHolder.instance;
    }

    private boolean hasDownloadingPath(@NonNull String url, @NonNull String filepath) {
        // The checks run in order, so get(url) is reached only after containsKey(url) has
        // confirmed the entry.
        return !TextUtils.isEmpty(url) && !TextUtils.isEmpty(filepath) && downloadingPaths.containsKey(url) && downloadingPaths.get(url).get(filepath.hashCode()) != null;
    }


    /**
     * Dropping the URL entry once its inner array is empty keeps containsKey(url) true only while
     * at least one path remains.
     */
    private void removePath(ArrayMap<String, SparseArrayCompat<String>> pathArray, String url, String filepath) {
        if (!TextUtils.isEmpty(url) && !TextUtils.isEmpty(filepath) && pathArray != null && pathArray.containsKey(url)) {
            SparseArrayCompat<String> tasks = pathArray.get(url);
            if (tasks != null) {
                tasks.remove(filepath.hashCode());
                if (tasks.size() == 0) {
                    pathArray.remove(url);
                }
            }
        }
    }

    private void removePendingPath(@NonNull String url, @NonNull String filepath) {
        removePath(pendingPaths, url, filepath);
    }

    /**
     * Runs when update() passes on a status message; each callback is invoked later on the data
     * center Handler, not on the calling thread.
     */
    private void dispatchEvent(final DownloadMessage message) {
        if(message==null){
            return;
        }
        if (callbacksByUrl.containsKey(message.url)) {
            final SparseArrayCompat<DownloadFileCallback> callbacks = callbacksByUrl.get(message.url);
            // A URL entry that holds no callbacks is removed here, and nothing is dispatched for
            // it.
            if (callbacks == null || callbacks.size() == 0) {
                callbacksByUrl.remove(message.url);
                return;
            }
            for (int i = 0; i < callbacks.size(); i++) {
                final DownloadFileCallback callback = callbacks.valueAt(i);
                final int key = callbacks.keyAt(i);
                if (callback != null) {
                    // 回调统一投递到数据中心的 Handler 执行
                    AppDataCenter.getInstance(AppInfo2.getContext()).getHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            switch (message.type) {
                                case 1:
                                    callback.onDownloadStart();
                                    break;
                                case 2:
                                    callback.onDownloading(message.downloadedBytes, message.totalBytes);
                                    break;
                                // Success and failure remove the callback before invoking it, so
                                // later messages for this URL no longer reach it, while start,
                                // progress and header messages leave it registered.
                                case 4:
                                    callbacks.remove(key);
                                    callback.onDownloadSuccess(message.filePath);
                                    break;
                                case 3:
                                    callbacks.remove(key);
                                    callback.onDownloadFailure(message.errorCode, message.errorMessage);
                                    break;
                                case 5:
                                    callback.onGetHeaderField(message.headers);
                                default:
                                    break;
                            }
                            // Removal happens inside the posted Runnable, so the URL entry is
                            // dropped only once the last callback has finished there.
                            if (callbacks.size() == 0) {
                                callbacksByUrl.remove(message.url);
                            }
                        }

                    });
                } else {
                    callbacks.removeAt(i);
                }
            }
            // Also drops the URL here when every slot was removed during the loop itself.
            if (callbacks.size() == 0) {
                callbacksByUrl.remove(message.url);
            }
        }
    }

    boolean isDownloading(@NonNull String url, @NonNull String filepath) {
        return hasDownloadingPath(url, filepath);
    }

    void addCallback(@NonNull String url, @NonNull String filepath, DownloadFileCallback callback) {
        // The path is recorded before the callback is checked, so a null callback still marks the
        // pair as downloading, and a second call for the same pair adds no callback.
        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(filepath) || !addDownloadingPath(url, filepath)) {
            return;
        }
        if (callback != null) {
            int key = callback.hashCode();
            SparseArrayCompat<DownloadFileCallback> callbacks;
            if (callbacksByUrl.containsKey(url)) {
                callbacks = callbacksByUrl.get(url);
                // A URL whose stored value is null falls through and gets a fresh array.
                if (callbacks != null) {
                    callbacks.put(key, callback);
                    return;
                }
            }
            callbacks = new SparseArrayCompat<>();
            callbacks.put(key, callback);
            callbacksByUrl.put(url, callbacks);
        }
    }

    /**
     * Works like addDownloadingPath but reports nothing, and silently ignores a path that is
     * already pending.
     */
    void addPendingPath(@NonNull String url, @NonNull String filepath) {
        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(filepath)) {
            return;
        }
        boolean miss = !pendingPaths.containsKey(url);
        SparseArrayCompat<String> tasks = pendingPaths.get(url);
        int key = filepath.hashCode();
        if (miss) {
            tasks = new SparseArrayCompat<>();
            tasks.put(key, filepath);
            pendingPaths.put(url, tasks);
        } else {
            String tarsk = tasks.get(key);
            if (tarsk == null) {
                tasks.put(key, filepath);
            }
        }
    }


    /**
     * Returns the live map, so changes by the caller alter the notifier's own state.
     */
    public ArrayMap<String, SparseArrayCompat<String>> getDownloadingPaths() {
        return downloadingPaths;
    }

    ArrayMap<String, SparseArrayCompat<String>> getPendingPaths() {
        return pendingPaths;
    }

    /**
     * Clears the pair from both maps, so a download that finishes or stops is neither downloading
     * nor pending.
     */
    void removeDownloadPath(@NonNull String url, @NonNull String filepath) {
        removePath(downloadingPaths, url, filepath);
        removePendingPath(url, filepath);
    }

    @Override
    public void update(CleanObservable o, Object arg) {

        // Only Pair arguments whose first value is this status key are handled, and every other
        // notification is ignored.
        if (arg instanceof Pair) {
            @SuppressWarnings("unchecked")
            Pair<String, DownloadMessage> pair = (Pair<String, DownloadMessage>) arg;
            if ("pref.download.file.status.change".equals(pair.first)) {
                DownloadMessage message = pair.second;
                if (message != null) {
                    dispatchEvent(message);
                }
            }
        }
    }
    private DownloadNotifier() {
        AppDataCenter.getInstance(AppInfo2.getContext()).registerObserver(this);
    }
}
