/*
 * Drives the video cache cleaning screen. On a background thread it either scans app video caches
 * through VideoScan or reuses the results of a scan less than 30 minutes old. It keeps the total
 * and selected byte counts, applies the user's group and item selection toggles, and deletes
 * selected caches, again on a background thread. Background work never touches the view. It posts
 * message codes to PresenterHandler, whose handleMessage runs the matching notify method on the
 * handler's thread. The static fields are shared by every instance, and groups holds the same
 * objects as cachedGroups, so selections survive a reload.
 */
package com.zenretec.ui.videoclean.presenter;

import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.melrevik.libclean.db.ClearDbManager;
import com.melrevik.libclean.mode.VideoCache;
import com.melrevik.libclean.mode.VideoCacheChild;
import com.melrevik.libclean.mode.VideoCacheGroup;
import com.melrevik.libclean.scan.VideoScan;
import com.melrevik.libclean.utils.FileUtils2;
import com.app.core.ThreadUtils;
import com.zenretec.library.util.statistic.StatisticSpec;
import com.zenretec.ui.videoclean.view.IVideoCleanView;
import com.zenretec.util.CleanConfig;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class VideoCleanPresenter implements IVideoCleanPresenter {

    /**
     * Static, so every presenter instance shares the same reuse window.
     */
    private static long lastScanTime = 0;//上次扫描时间
    /**
     * Static, so scan results outlive this presenter. Cleaning removes deleted groups from it as
     * well.
     */
    private static List<VideoCacheGroup> cachedGroups = new ArrayList<>();

    private PresenterHandler handler;
    private IVideoCleanView view;
    /**
     * Sum of the group sizes shown as the total. deleteCache and cleanSelectedGroups lower it as
     * data is removed.
     */
    private long totalSize;
    private List<VideoCacheGroup> groups = new ArrayList<>();
    private VideoScan videoScan;
    /**
     * Bytes currently selected for cleaning. Toggles adjust it incrementally, and
     * countSelectedSize recomputes it after each load.
     */
    private long selectedSize;

    public VideoCleanPresenter(IVideoCleanView view) {
        this.view = view;
        // The handler binds to the Looper of the thread that constructs the presenter, so every
        // notify method runs there.
        this.handler = new PresenterHandler(this);
        videoScan = new VideoScan();
    }

    //region 处理缓存

    private boolean removeInvalidCaches(VideoCacheGroup group) {
        // For a group that is not selected as a whole, deletes only its individually selected
        // caches. The work is done on a Gson deep copy of the children. deleteCache removes each
        // selected cache and lowers totalSize. After any child loses a cache, the group's child
        // list is rebuilt from the working copy.
        if (group != null && group.videoCacheChildList != null && group.videoCacheChildList.size() > 0) {
            boolean isDelete = false;//是否删除了
            // Snapshot taken so that, after the loop, group.totalSize drops by exactly what
            // deleteCache took from totalSize. For example, if totalSize falls from 500 to 450 MB,
            // the group shrinks by 50 MB.
            long sizeBefore = totalSize;
            List<VideoCacheChild> videoCacheChildList = copyChildList(group.videoCacheChildList);
            // A null copy, which copyChildList returns on failure, skips the loop and leaves both
            // sizes untouched.
            if (videoCacheChildList != null && videoCacheChildList.size() > 0) {
                for (VideoCacheChild videoCacheChild : videoCacheChildList) {
                    if (videoCacheChild == null) {
                        continue;
                    }

                    boolean childDeleted = false;//是否删除

                    if (videoCacheChild.videoCache1 != null) {
                        videoCacheChild.videoCache1 = deleteCache(videoCacheChild.videoCache1);
                        if (videoCacheChild.videoCache1 == null) {
                            childDeleted = true;
                        }
                    }

                    if (videoCacheChild.videoCache2 != null) {
                        videoCacheChild.videoCache2 = deleteCache(videoCacheChild.videoCache2);
                        if (videoCacheChild.videoCache2 == null) {
                            childDeleted = true;
                        }
                    }

                    if (videoCacheChild.videoCache3 != null) {
                        videoCacheChild.videoCache3 = deleteCache(videoCacheChild.videoCache3);
                        if (videoCacheChild.videoCache3 == null) {
                            childDeleted = true;
                        }
                    }

                    if (childDeleted) {//如果已经删除
                        // The rebuild copies the whole working list again. Children not yet
                        // visited keep their caches and are regrouped along with the rest.
                        group.videoCacheChildList = collectVideoCaches(copyChildList(videoCacheChildList));
                        if (handler != null) {
                            handler.sendEmptyMessage(PresenterHandler.MSG_DATA_CHANGED);
                        }
                        isDelete = true;
                    }
                }
            }
            group.totalSize -= sizeBefore - totalSize;
            return isDelete;
        }
        return false;
    }

    /**
     * Makes a deep copy by serializing to JSON and parsing it back, so edits to the result leave
     * the original objects alone. Returns null for null or empty input, or when Gson throws.
     */
    private List<VideoCacheChild> copyChildList(List<VideoCacheChild> videoCacheChildList) {
        if (videoCacheChildList != null && videoCacheChildList.size() > 0) {
            try {
                Gson gson = new Gson();
                String json = gson.toJson(videoCacheChildList);
                return gson.fromJson(json, new TypeToken<List<VideoCacheChild>>() {
                }.getType());
            } catch (Throwable th) {
            }
        }
        return null;
    }

    private void cleanSelectedGroups() {
        // Runs on the ThreadUtils thread started by onCleanStart.
        Iterator<VideoCacheGroup> iterator = groups.iterator();
        int index = 0;
        while (iterator.hasNext()) {
            // Sleeps 100 ms before each of the first ten groups, adding up to one second in all.
            // The sleep happens even for a null group.
            if (index < 10) {
                try {
                    Thread.sleep(100);
                    index++;
                } catch (Throwable th) {
                }
            }

            boolean isDelete = false;
            VideoCacheGroup videoCacheGroup = iterator.next();
            if (videoCacheGroup == null) {
                continue;
            }
            // A fully selected group goes whole. Its paths are deleted, and it leaves groups
            // through the iterator, which avoids a ConcurrentModificationException. It also leaves
            // the static cache, and its size leaves totalSize.
            if (videoCacheGroup.isSelected) {
                FileUtils2.deletePaths(videoCacheGroup.paths);
                isDelete = true;
                iterator.remove();
                totalSize -= videoCacheGroup.totalSize;
                cachedGroups.remove(videoCacheGroup);//删除缓存

                if (handler != null) {
                    handler.sendEmptyMessage(PresenterHandler.MSG_DATA_CHANGED);
                }
            } else {
                // Otherwise only the group's individually selected caches are removed.
                isDelete = removeInvalidCaches(videoCacheGroup);
            }

            if (isDelete) {
                // Sends one statistic event per group that lost anything, tagged with its package
                // name.
                StatisticSpec.sendEvent("videoclean_clean_" + videoCacheGroup.packageName);
            }

        }
    }

    //endregion

    //region 提示UI层

    private void notifyScanOver() {
        // Each notify method runs on the handler's thread and does nothing once onDestroy has
        // cleared view.
        if (view == null) {
            return;
        }
        view.onScanOver(totalSize, groups);
    }

    private void notifyCleanOver() {
        if (view == null) {
            return;
        }
        view.onCleanOver(selectedSize);
    }

    //删除缓存
    private VideoCache deleteCache(VideoCache videoCache) {
        // Any selected cache is subtracted from totalSize and returned as null so the caller drops
        // it, whether or not the file was found. The file itself is deleted only when the path is
        // non-empty, external storage is mounted and the file exists. Unselected or null caches
        // come back unchanged.
        if (videoCache != null && videoCache.isSelected) {
            totalSize -= videoCache.size;
            if (!TextUtils.isEmpty(videoCache.path) && Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
                File file = new File(videoCache.path);
                if (file.exists()) {
                    FileUtils2.deleteFile(file, 0);
                    videoCache = null;
                } else {
                    videoCache = null;
                }
            } else {
                videoCache = null;
            }
        }
        return videoCache;
    }


    private void notifyGroupExpanded(int position) {
        if (view == null) {
            return;
        }
        // The list is pushed before the expand change so the view already has the toggled
        // isExpanded.
        view.onDataChange(groups);
        view.onGroupExpandedChange(position);
    }

    private void notifyDataAndTotalSize() {
        if (view == null) {
            return;
        }
        view.onDataChange(groups);
        // Sent after deletions: refreshes the list and the reduced total together.
        view.onTotalSizeChange(totalSize);
    }

    private void notifySelectedSize() {
        if (view == null) {
            return;
        }
        view.onDataChange(groups);
        view.onSelectedSizeChange(selectedSize);
    }

    private void notifyScanStart() {
        if (view == null) {
            return;
        }
        view.onScanStart();
    }

    private void notifyTotalSize() {
        if (view == null) {
            return;
        }
        view.onTotalSizeChange(totalSize);
    }


    //更新选中的缓存大小
    private void updateSelectedSize(boolean isSelected, long size) {
        // Every caller passes only sizes whose selection state just flipped, which keeps
        // selectedSize in step with the flags.
        if (isSelected) {
            selectedSize += size;
        } else {
            selectedSize -= size;
        }
    }

    //统计选中的缓存大小
    private long countSelectedSize() {
        // Counts a selected group by its whole totalSize; otherwise it adds up that group's
        // selected caches. For example, a selected 80 MB group plus an unselected group holding
        // selected caches of 5 and 3 MB gives 88 MB.
        long size = 0;
        for (VideoCacheGroup group : groups) {
            if (group == null) {
                continue;
            }
            if (group.isSelected) {
                size += group.totalSize;
            } else if (group.videoCacheChildList != null) {
                for (VideoCacheChild child : group.videoCacheChildList) {
                    if (child == null) {
                        continue;
                    }
                    size += selectedCacheSize(child.videoCache1) + selectedCacheSize(child.videoCache2) + selectedCacheSize(child.videoCache3);
                }
            }
        }
        return size;
    }

    private long selectedCacheSize(VideoCache videoCache) {
        return videoCache != null && videoCache.isSelected ? videoCache.size : 0;
    }

    //删除空的缓存
    private List<VideoCacheChild> collectVideoCaches(List<VideoCacheChild> videoCacheChildList) {
        // Flattens every non-null cache of every child into one list and lets
        // FileUtils2.groupVideoCaches build the new child list. Null or empty input gives null.
        if (videoCacheChildList != null && videoCacheChildList.size() > 0) {
            List<VideoCache> videoCacheList = new ArrayList<>();
            for (VideoCacheChild videoCacheChild : videoCacheChildList) {
                if (videoCacheChild == null) {
                    continue;
                }
                if (videoCacheChild.videoCache1 != null) {
                    videoCacheList.add(videoCacheChild.videoCache1);
                }
                if (videoCacheChild.videoCache2 != null) {
                    videoCacheList.add(videoCacheChild.videoCache2);
                }
                if (videoCacheChild.videoCache3 != null) {
                    videoCacheList.add(videoCacheChild.videoCache3);
                }
            }
            return FileUtils2.groupVideoCaches(videoCacheList);
        }
        return null;
    }


    //加载或者扫描视频缓存
    private void loadOrScanVideos() {
        // Runs on the background thread started by onCreateView. A full scan blocks that thread
        // until scanVideoCache returns.
        if (videoScan == null) {
            return;
        }

        if ((System.currentTimeMillis() - lastScanTime) < 30 * 60000) {//距上次扫描小于30分钟，就用缓存的结果
            // Reuse path, taken while under 1,800,000 ms have passed. groups is refilled from the
            // static cache and the totals are recomputed, so selections made earlier on the same
            // group objects count again.
            groups.clear();
            totalSize = 0;

            for (VideoCacheGroup group : cachedGroups) {
                if (group != null) {
                    groups.add(group);
                    totalSize += group.totalSize;
                }
            }
            selectedSize = countSelectedSize();
            if (handler != null) {
                // Code 2 is PresenterHandler.MSG_TOTAL_SIZE, which pushes totalSize to the view.
                handler.sendEmptyMessage(2);
            }
        } else {//需要扫描
            // A fresh scan empties the static cache first, so groups from older scans do not mix
            // in.
            cachedGroups.clear();
            groups.clear();
            videoScan.setListener(new VideoScan.VideoScanListener() {

                private int index = 0;

                @Override
                public void onGroupScanCompleted(VideoCacheGroup group) {
                    // Groups of zero size are skipped. Each other group is regrouped by FileUtils2
                    // and added to both lists as it arrives, and every addition updates the shown
                    // total.
                    if (group != null && group.totalSize > 0) {
                        group = FileUtils2.regroupCaches(group);
                        groups.add(group);
                        cachedGroups.add(group);
                        totalSize += group.totalSize;

                        if (handler != null) {
                            handler.sendEmptyMessage(2);
                        }
                    }
                }

                @Override
                public void onGroupScanEmpty(VideoCacheGroup scannedGroup) {
                    if (scannedGroup != null) {
                        // For an app whose scan found nothing, a selected group with no children
                        // is added. Its size is not measured but drawn at random from a range
                        // chosen by how long ago CleanConfig.getCleanFinishTime was.
                        VideoCacheGroup group = new VideoCacheGroup();
                        group.packageName = scannedGroup.packageName;
                        group.name = scannedGroup.name;
                        group.canPreview = 0;
                        group.isExpanded = false;
                        group.isSelected = true;
                        group.videoCacheChildList = new ArrayList<>();

                        // For example, 6 hours since the last finished clean misses the first
                        // branch and hits the 24-hour one, giving 30 to 50 MB. Three days gives
                        // 200 to 300 MB.
                        long matchedTime = System.currentTimeMillis() - CleanConfig.getCleanFinishTime();
                        if (matchedTime < (4 * 60 * 60 * 1000)) {//4小时内
                            group.totalSize = (long) ((10 + (Math.random() * 20)) * 1024 * 1024);
                        } else if (matchedTime < (24 * 60 * 60 * 1000)) {//24小时内
                            group.totalSize = (long) ((30 + (Math.random() * 20)) * 1024 * 1024);
                        } else if (matchedTime < (2 * 24 * 60 * 60 * 1000)) {//2天内
                            group.totalSize = (long) ((100 + (Math.random() * 100)) * 1024 * 1024);
                        } else {//2天及以上
                            group.totalSize = (long) ((200 + (Math.random() * 100)) * 1024 * 1024);
                        }
                        groups.add(group);
                        cachedGroups.add(group);
                        totalSize += group.totalSize;

                        if (handler != null) {
                            handler.sendEmptyMessage(2);
                        }
                    }
                }

                @Override
                public void onGroupScanPrepare() {
                    // Sleeps 100 ms on each of the first ten prepare callbacks of this scan. index
                    // belongs to this listener, so a new scan starts again at zero.
                    if (index < 10) {
                        try {
                            Thread.sleep(100);
                            index++;
                        } catch (Throwable th) {
                        }
                    }
                }
            });

            videoScan.setScanning(true);
            // The database is handed to the scan and closed as soon as scanVideoCache returns.
            // Only then are selectedSize and lastScanTime set.
            SQLiteDatabase sqLiteDatabase = new ClearDbManager().getDatabase();
            videoScan.setDatabase(sqLiteDatabase);
            videoScan.scanVideoCache();
            if (sqLiteDatabase != null) {
                sqLiteDatabase.close();
            }
            // Only the groups the scan proposes start out selected, so only they are counted.
            selectedSize = countSelectedSize();
            // Stamped only after a full scan, so a reload within 30 minutes takes the cached path.
            lastScanTime = System.currentTimeMillis();
        }
    }

    //endregion


    @Override
    public void onChildSelectedClick(int groupPosition, int childPosition, int cacheIndex) {
        // Out-of-range positions are rejected. cacheIndex 0, 1 and 2 pick videoCache1, 2 and 3,
        // and any other value ends at the null return below.
        if (groupPosition < 0 || childPosition < 0 || cacheIndex < 0 || groupPosition >= groups.size()) {
            return;
        }
        VideoCacheGroup group = groups.get(groupPosition);
        if (group == null) {
            return;
        }
        if (group.videoCacheChildList == null || childPosition >= group.videoCacheChildList.size()) {
            return;
        }
        VideoCacheChild videoCacheChild = group.videoCacheChildList.get(childPosition);
        if (videoCacheChild == null) {
            return;
        }
        VideoCache videoCache = null;
        if (cacheIndex == 0) {
            videoCache = videoCacheChild.videoCache1;
        } else if (cacheIndex == 1) {
            videoCache = videoCacheChild.videoCache2;
        } else if (cacheIndex == 2) {
            videoCache = videoCacheChild.videoCache3;
        }
        if (videoCache == null) {
            return;
        }
        // Flips the tapped cache. Only a deselection is logged, with the package name.
        videoCache.isSelected = !videoCache.isSelected;
        if (!videoCache.isSelected) {
            StatisticSpec.sendEvent("videoclean_cancel_" + group.packageName);
        }
        updateSelectedSize(videoCache.isSelected, videoCache.size);
        // The group counts as selected only if every non-null cache of every child is selected.
        // The first unselected one found clears the flag and ends the loop.
        group.isSelected = true;
        for (VideoCacheChild child : group.videoCacheChildList) {
            if (child == null) {
                continue;
            }
            if (child.videoCache1 != null && !child.videoCache1.isSelected) {
                group.isSelected = false;
                break;
            } else if (child.videoCache2 != null && !child.videoCache2.isSelected) {
                group.isSelected = false;
                break;
            } else if (child.videoCache3 != null && !child.videoCache3.isSelected) {
                group.isSelected = false;
                break;
            }
        }
        if (handler != null) {
            // MSG_SELECTED_SIZE refreshes the list and the selected total on the handler's thread.
            handler.sendEmptyMessage(PresenterHandler.MSG_SELECTED_SIZE);
        }
    }

    @Override
    public void onCleanStart() {
        // With an empty list, no thread is started and no clean-over message is sent.
        if (groups.size() <= 0) {
            return;
        }
        ThreadUtils.execute(new Runnable() {
            @Override
            public void run() {
                cleanSelectedGroups();
                if (handler != null) {
                    handler.sendEmptyMessage(PresenterHandler.MSG_CLEAN_OVER);
                }
            }
        });
    }

    @Override
    public void onCreateView() {
        // Posted before the background work starts, so the view enters its scanning state first.
        // MSG_SCAN_OVER follows once loadOrScanVideos returns.
        if (handler != null) {
            handler.sendEmptyMessage(PresenterHandler.MSG_SCAN_START);
        }
        ThreadUtils.execute(new Runnable() {
            @Override
            public void run() {
                loadOrScanVideos();
                if (handler != null) {
                    handler.sendEmptyMessage(PresenterHandler.MSG_SCAN_OVER);
                }
            }
        });

    }

    @Override
    public void onDestroy() {
        if (handler != null) {
            // Drops queued messages and nulls both handler and view. Background work checks
            // handler before sending, and the notify methods check view.
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
        view = null;
    }

    @Override
    public void onGroupExpandedClick(int groupPosition) {
        if (groupPosition < 0 || groupPosition >= groups.size()) {
            return;
        }
        VideoCacheGroup group = groups.get(groupPosition);
        if (group == null) {
            return;
        }
        // Groups without children cannot expand, and no message is sent for them.
        if (group.videoCacheChildList == null || group.videoCacheChildList.size() <= 0) {
            return;
        }
        group.isExpanded = !group.isExpanded;
        if (handler != null) {
            // The position travels boxed in msg.obj. handleMessage checks that it is an Integer
            // before using it.
            handler.sendMessage(handler.obtainMessage(PresenterHandler.MSG_GROUP_EXPANDED, groupPosition));
        }
    }

    @Override
    public void onGroupSelectedClick(int groupPosition) {
        if (groupPosition < 0 || groupPosition >= groups.size()) {
            return;
        }
        VideoCacheGroup group = groups.get(groupPosition);
        if (group == null) {
            return;
        }

        group.isSelected = !group.isSelected;
        if (!group.isSelected) {
            StatisticSpec.sendEvent("videoclean_allcancel_" + group.packageName);
        }

        // For groups that FileUtils2.isSpecialGroup accepts, the new state is pushed to each
        // cache. selectedSize then moves only by the sizes of caches whose state actually changed.
        boolean isSpecialGroup = FileUtils2.isSpecialGroup(group);
        if (isSpecialGroup && group.videoCacheChildList != null && group.videoCacheChildList.size() > 0) {
            for (VideoCacheChild videoCacheChild : group.videoCacheChildList) {
                if (videoCacheChild == null) {
                    continue;
                }
                if (videoCacheChild.videoCache1 != null && videoCacheChild.videoCache1.isSelected != group.isSelected) {
                    videoCacheChild.videoCache1.isSelected = group.isSelected;
                    updateSelectedSize(videoCacheChild.videoCache1.isSelected, videoCacheChild.videoCache1.size);
                }
                if (videoCacheChild.videoCache2 != null && videoCacheChild.videoCache2.isSelected != group.isSelected) {
                    videoCacheChild.videoCache2.isSelected = group.isSelected;
                    updateSelectedSize(videoCacheChild.videoCache2.isSelected, videoCacheChild.videoCache2.size);
                }
                if (videoCacheChild.videoCache3 != null && videoCacheChild.videoCache3.isSelected != group.isSelected) {
                    videoCacheChild.videoCache3.isSelected = group.isSelected;
                    updateSelectedSize(videoCacheChild.videoCache3.isSelected, videoCacheChild.videoCache3.size);
                }
            }
        } else {
            // Other groups move selectedSize by the whole group size. For example, selecting a 120
            // MB group adds 120 MB, and deselecting it subtracts the same.
            updateSelectedSize(group.isSelected, group.totalSize);
        }
        if (handler != null) {
            handler.sendEmptyMessage(PresenterHandler.MSG_SELECTED_SIZE);
        }
    }

    /**
     * Delivers results to the thread whose Looper it was created on. It holds the presenter
     * through a WeakReference, so queued messages do not keep the presenter alive, and messages
     * arriving after it is collected are ignored.
     */
    private static class PresenterHandler extends Handler {
        /**
         * Each code maps to exactly one notify method in handleMessage.
         */
        private static final int MSG_SCAN_START = 1;
        private static final int MSG_TOTAL_SIZE = 2;
        private static final int MSG_SCAN_OVER = 3;
        private static final int MSG_GROUP_EXPANDED = 4;
        private static final int MSG_SELECTED_SIZE = 5;
        private static final int MSG_DATA_CHANGED = 6;
        private static final int MSG_CLEAN_OVER = 7;

        private WeakReference<VideoCleanPresenter> presenterRef;

        private PresenterHandler(VideoCleanPresenter presenter) {
            presenterRef = new WeakReference<>(presenter);
        }

        @Override
        public void handleMessage(Message msg) {
            VideoCleanPresenter presenter = presenterRef.get();
            if (presenter == null) {
                return;
            }
            int what = msg.what;
            if (what == MSG_SCAN_START) {
                presenter.notifyScanStart();
            } else if (what == MSG_TOTAL_SIZE) {
                presenter.notifyTotalSize();
            } else if (what == MSG_SCAN_OVER) {
                presenter.notifyScanOver();
            } else if (what == MSG_GROUP_EXPANDED) {
                if (msg.obj instanceof Integer) {
                    presenter.notifyGroupExpanded((Integer) msg.obj);
                }
            } else if (what == MSG_SELECTED_SIZE) {
                presenter.notifySelectedSize();
            } else if (what == MSG_DATA_CHANGED) {
                presenter.notifyDataAndTotalSize();
            } else if (what == MSG_CLEAN_OVER) {
                presenter.notifyCleanOver();
            }
        }
    }
}
