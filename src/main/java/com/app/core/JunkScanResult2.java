/*
 * Collects the main scan's junk in four JunkCollector buckets. put routes incoming children by
 * progress key, and syncDataWhenTaskCompleted marks each bucket prepared as its step reports done.
 * Key 10000 marks every bucket prepared, sets scanStarted and builds the group list from prepared,
 * non-empty buckets in a fixed order. Readers get copies of that list, the selected children and
 * size totals. refreshScanners drops the selected children and rebuilds the groups under a static
 * lock. Until scanStarted is set, getGroups and copyGroups return null and refreshScanners does
 * nothing.
 */
package com.app.core;

import android.text.TextUtils;

import com.melrevik.libclean.CleanItem;
import com.melrevik.libclean.R;
import com.melrevik.libclean.core.base.IScanResult;
import com.melrevik.libclean.mode.ApkData;
import com.melrevik.libclean.mode.InstalledAppAndRAM;
import com.melrevik.libclean.mode.JunkChild;
import com.melrevik.libclean.mode.JunkChildCache;
import com.melrevik.libclean.mode.JunkGroup;
import com.melrevik.libclean.scan.CacheScan;
import com.melrevik.libclean.scan.JunkCollector;
import com.melrevik.libclean.scan.RunningCacheScan;
import com.melrevik.libclean.scan.UninstallResidueScan;
import com.melrevik.libclean.scan.UselessApkScan;
import com.zenretec.library.util.AppInfo2;

import java.util.ArrayList;
import java.util.List;

public class JunkScanResult2 implements IScanResult<JunkChild> {

    /**
     * Becomes true only in finishScan, on key 10000. It gates group building and every reader of
     * the groups.
     */
    private boolean scanStarted = false;

    /**
     * Each field's concrete collector type is fixed by these initializers. put and
     * syncDataWhenTaskCompleted route to the fields by progress key, not by collector type.
     */
    private JunkCollector runningCacheScanner = new RunningCacheScan();
    private JunkCollector appCacheScanner = new UselessApkScan();
    private JunkCollector junkCacheScanner = new CacheScan();
    private JunkCollector residueScanner = new UninstallResidueScan();
    /**
     * Rebuilt in place by buildGroups. It leaves this class only as a list copy or as copied
     * groups.
     */
    private List<JunkGroup> groups = new ArrayList<>();
    private long completeTime;
    private String scanPath;
    /**
     * Static, so one lock serves every instance. Only refreshScanners takes it.
     */
    private static final Object lock = new Object();

    // 数据变化标记
    public boolean resultChanged = false;

    /**
     * Adds each collector's total size whether or not its items are selected. getTotalSize is the
     * selection-based counterpart.
     */
    private long sumScannerSizes() {
        long count = 0;
        if (appCacheScanner != null)
            count += appCacheScanner.getTotalSize();
        if (runningCacheScanner != null)
            count += runningCacheScanner.getTotalSize();
        if (residueScanner != null)
            count += residueScanner.getTotalSize();
        if (junkCacheScanner != null)
            count += junkCacheScanner.getTotalSize();
        return count;
    }

    /**
     * Same pattern as the other three add methods: null or empty input, or a missing collector,
     * adds nothing, and null children are skipped.
     */
    private void addToAppCache(List<JunkChild> data) {
        if (data == null || data.size() == 0 || appCacheScanner == null) {
            return;
        }
        for (JunkChild child : data) {
            if (child != null)
                appCacheScanner.addChild(child);
        }
    }

    private void addToRunningCache(List<JunkChild> data) {
        if (data == null || data.size() == 0 || runningCacheScanner == null) {
            return;
        }
        for (JunkChild child : data) {
            if (child != null)
                runningCacheScanner.addChild(child);
        }
    }

    private void addToJunkCache(List<JunkChild> data) {
        if (data == null || data.size() == 0 || junkCacheScanner == null) {
            return;
        }
        for (JunkChild child : data) {
            if (child != null)
                junkCacheScanner.addChild(child);
        }
    }

    private void addToResidue(List<JunkChild> data) {
        if (data == null || data.size() == 0 || residueScanner == null) {
            return;
        }
        for (JunkChild child : data) {
            if (child != null)
                residueScanner.addChild(child);
        }
    }

    /**
     * Recalculates only collectors already marked prepared; the others are left untouched.
     */
    private void finishScanners() {
        if (appCacheScanner != null && appCacheScanner.isPrepared()) {
            appCacheScanner.recalculate();
        }
        if (runningCacheScanner != null && runningCacheScanner.isPrepared()) {
            runningCacheScanner.recalculate();
        }
        if (residueScanner != null && residueScanner.isPrepared()) {
            residueScanner.recalculate();
        }
        if (junkCacheScanner != null && junkCacheScanner.isPrepared()) {
            junkCacheScanner.recalculate();
        }
    }

    /**
     * Fixed order: running, junk, residue, then app collector. A collector that is unprepared or
     * empty adds no group.
     */
    private void buildGroups() {
        if (!scanStarted)
            return;
        // Cleared first, so repeated rebuilds from refreshScanners don't duplicate groups.
        groups.clear();
        if (runningCacheScanner != null && runningCacheScanner.isPrepared() && !runningCacheScanner.isEmpty()) {
            JunkGroup group = runningCacheScanner.createGroup();
            if (group != null)
                groups.add(group);
        }
        if (junkCacheScanner != null && junkCacheScanner.isPrepared() && !junkCacheScanner.isEmpty()) {
            JunkGroup group = junkCacheScanner.createGroup();
            if (group != null)
                groups.add(group);
        }
        if (residueScanner != null && residueScanner.isPrepared() && !residueScanner.isEmpty()) {
            JunkGroup group = residueScanner.createGroup();
            if (group != null)
                groups.add(group);
        }
        if (appCacheScanner != null && appCacheScanner.isPrepared() && !appCacheScanner.isEmpty()) {
            JunkGroup group = appCacheScanner.createGroup();
            if (group != null)
                groups.add(group);
        }
        // Built only once every scanner has finished, so no group shows as still scanning.
        for (JunkGroup group : groups) {
            group.setScanCompleted(true);
        }
    }

    /**
     * The flag must be set before buildGroups, because buildGroups returns early while it is
     * false.
     */
    private void finishScan() {
        this.scanStarted = true;
        buildGroups();
    }

    /**
     * A new list holding the same group objects, so changes to a group are seen here as well.
     */
    public List<JunkGroup> getGroups() {
        if (scanStarted) {
            return new ArrayList<>(this.groups);
        }
        return null;
    }


    /**
     * Deduplicates first and then filters and sorts by the trust list. Only the app collector, a
     * UselessApkScan from its initializer, is affected.
     */
    public void applyTrustList(List<CleanItem> trustModeList) {
        if (appCacheScanner instanceof UselessApkScan) {
            ((UselessApkScan) appCacheScanner).removeDuplicateApks();
            ((UselessApkScan) appCacheScanner).filterAndSortApks(trustModeList);
        }
    }

    public ArrayList<JunkChild> getSelectedChildren() {
        List<JunkGroup> groupList = getGroups();
        ArrayList<JunkChild> selected = new ArrayList<>();
        if (groupList == null) {
            return selected;
        }
        // The RAM group is found by comparing group names with this localized string resource.
        final String RAM_GROUP_NAME = AppInfo2.getContext().getString(R.string.header_ram);
        for (JunkGroup group : groupList) {
            if (group == null) continue;
            // The RAM group is reported as a single synthetic InstalledAppAndRAM child sized by
            // the running collector's selected size. If that size is 0, the code falls through and
            // lists the group's own selected children instead.
            if (RAM_GROUP_NAME.equals(group.getName())) {
                JunkChild junkChild = new InstalledAppAndRAM();
                junkChild.name = group.getName();
                junkChild.size = getRunningCacheSize();
                if (junkChild.size > 0) {
                    selected.add(junkChild);
                    continue;
                }
            }
            List<JunkChild> children = group.getChildrenItems();
            if (children == null) {
                continue;
            }
            for (JunkChild child : children) {
                if (child == null) {
                    continue;
                }
                // A cache child is added when it is selected itself, or once when any of its
                // sub-items is selected; break stops duplicates.
                if (child instanceof JunkChildCache) {
                    if (((JunkChildCache) child).getSelect() == 1) {
                        selected.add(child);
                    } else {
                        List<JunkChild> childCaches = ((JunkChildCache) child).childCacheOfChild;
                        if (childCaches == null) continue;
                        for (JunkChild grandChild : childCaches) {
                            if (grandChild.getSelect() == 1) {
                                selected.add(child);
                                break;
                            }
                        }
                    }
                } else if (child.getSelect() == 1) {
                    selected.add(child);
                }
            }
        }
        return selected;
    }

    /**
     * 刷新各扫描器的数据并重建分组
     */
    public void refreshScanners() {
        if (scanStarted == false) {
            return;
        }
        // Removal of selected children and the rebuild happen under one lock, so another caller of
        // this method never sees half-rebuilt groups.
        synchronized (lock) {
            if (appCacheScanner != null)
                appCacheScanner.removeSelectedChildren();
            if (runningCacheScanner != null)
                runningCacheScanner.removeSelectedChildren();
            if (residueScanner != null)
                residueScanner.removeSelectedChildren();
            if (junkCacheScanner != null)
                junkCacheScanner.removeSelectedChildren();
            buildGroups();
        }
    }

    /**
     * 扫描完成后获取应用的缓存大小
     */
    public long getCompletedAppCacheSize() {
        // Recalculates all prepared collectors before reading, unlike getAppCacheSize. Before the
        // scan finishes it returns 0.
        if (appCacheScanner == null || !scanStarted)
            return 0L;
        finishScanners();
        return appCacheScanner.getSelectedSize();
    }

    /**
     * Builds a fresh group from the collector on each call instead of reading the built list, so
     * scanStarted and prepared state are not checked. Only these three literal names match; any
     * other name returns null.
     */
    public JunkGroup getGroupByName(String name) {
        if (TextUtils.isEmpty(name)) {
            return null;
        }
        if (name.equals("\u8fd0\u884c\u7f13\u5b58")) {
            if (runningCacheScanner != null)
                return runningCacheScanner.createGroup();
        } else if (name.equals("\u7f13\u5b58\u5783\u573e")) {
            if (junkCacheScanner != null)
                return junkCacheScanner.createGroup();
        } else if (name.equals("\u5378\u8f7d\u6b8b\u7559")) {
            if (residueScanner != null)
                return residueScanner.createGroup();
        }
        return null;
    }

    /**
     * 获取应用的缓存大小
     */
    public long getAppCacheSize() {
        // Reads the selected size without recalculating first.
        if (appCacheScanner == null) {
            return 0L;
        }
        return appCacheScanner.getSelectedSize();
    }

    /**
     * Stays 0 until key 10000 is handled.
     */
    public long getCompleteTime() {
        return completeTime;
    }

    public long getRunningCacheSize() {
        if (runningCacheScanner == null)
            return 0L;
        return runningCacheScanner.getSelectedSize();
    }

    /**
     * Copies each group with copy(), so the caller can change the result without touching the
     * stored groups.
     */
    public List<JunkGroup> copyGroups() {
        if (!scanStarted)
            return null;
        List<JunkGroup> result = new ArrayList<>();
        if (groups != null)
            for (JunkGroup group : groups) {
                if (group != null)
                    result.add(group.copy());
            }
        return result;
    }

    public String getScanPath() {
        return scanPath;
    }

    public void setScanPath(String scanPath) {
        this.scanPath = scanPath;
    }

    /**
     * All collected sizes, selected or not.
     */
    @Override
    public long getSize() {
        return sumScannerSizes();
    }

    /**
     * Selected sizes only. A recalculation runs first once the scan has finished.
     */
    public long getTotalSize() {
        if (scanStarted) {
            finishScanners();
        }
        long count = 0;
        if (appCacheScanner != null)
            count += appCacheScanner.getSelectedSize();
        if (runningCacheScanner != null)
            count += runningCacheScanner.getSelectedSize();
        if (residueScanner != null)
            count += residueScanner.getSelectedSize();
        if (junkCacheScanner != null)
            count += junkCacheScanner.getSelectedSize();
        return count;
    }

    /**
     * Key to collector mapping: SCAN_RESIDUE to app, SCAN_RAM to junk, FINISH to residue, SCAN_APK
     * to running. Data under any other key is dropped.
     */
    @Override
    public void put(int key, List<JunkChild> data) {
        switch (key) {
            case MainScanTask.PROGRESS_SCAN_RESIDUE:
                addToAppCache(data);
                break;
            case MainScanTask.PROGRESS_SCAN_RAM:
                addToJunkCache(data);
                break;
            case MainScanTask.PROGRESS_FINISH:
                addToResidue(data);
                break;
            case MainScanTask.PROGRESS_SCAN_APK:
                addToRunningCache(data);
                break;
            default:
        }
    }

    /**
     * groups is assigned once in its initializer and never set to null, so this returns true.
     */
    @Override
    public boolean valid() {
        return groups != null;
    }

    public void handleApkData(ApkData apkData) {
    }

    /**
     * Empties every collector and the group list. scanStarted and completeTime keep their values.
     */
    @Override
    public void reset() {
        if (junkCacheScanner != null)
            junkCacheScanner.reset();
        if (runningCacheScanner != null)
            runningCacheScanner.reset();
        if (appCacheScanner != null)
            appCacheScanner.reset();
        if (residueScanner != null)
            residueScanner.reset();
        if (groups != null)
            groups.clear();
    }

    /**
     * 某个子任务结束时同步对应扫描器的数据，10000 表示所有任务结束
     *
     * @param key
     */
    @Override
    public void syncDataWhenTaskCompleted(int key) {
        // Marks one collector ready: COMPLETE_DONE the app collector, SCAN_APK_DONE running,
        // SCAN_RAM_DONE junk, FINISH_DONE residue. resultChanged is set only when that collector
        // exists.
        switch (key) {
            case MainScanTask.PROGRESS_COMPLETE_DONE:
                if (appCacheScanner != null) {
                    appCacheScanner.markPrepared();
                    resultChanged = true;
                }
                break;
            case MainScanTask.PROGRESS_SCAN_APK_DONE:
                if (runningCacheScanner != null) {
                    runningCacheScanner.markPrepared();
                    resultChanged = true;
                }
                break;
            case MainScanTask.PROGRESS_SCAN_RAM_DONE:
                if (junkCacheScanner != null) {
                    junkCacheScanner.markPrepared();
                    resultChanged = true;
                }
                break;
            case MainScanTask.PROGRESS_FINISH_DONE:
                if (residueScanner != null) {
                    residueScanner.markPrepared();
                    resultChanged = true;
                }
                break;
            case 10000:
                if (junkCacheScanner != null) {
                    junkCacheScanner.markPrepared();
                }
                if (runningCacheScanner != null) {
                    runningCacheScanner.markPrepared();
                }
                if (appCacheScanner != null) {
                    appCacheScanner.markPrepared();
                }
                if (residueScanner != null) {
                    residueScanner.markPrepared();
                }
                // Every collector is marked prepared before finishScan, so buildGroups can include
                // any that hold data.
                finishScan();
                this.completeTime = System.currentTimeMillis();
                resultChanged = true;
                break;
            default:
        }
    }

    /**
     * 判断各个任务是否完成
     *
     * @param key
     * @return
     */
    public boolean isTaskFinished(int key) {
        // Raw keys 2, 3, 4 and 6 map to the junk, app, running and residue collectors. A missing
        // collector counts as finished, and any other key returns true.
        switch (key) {
            case 2:
                return junkCacheScanner == null || junkCacheScanner.isPrepared() ? true : false;
            case 3:
                return appCacheScanner == null || appCacheScanner.isPrepared() ? true : false;
            case 4:
                return runningCacheScanner == null || runningCacheScanner.isPrepared() ? true : false;
            case 6:
                return residueScanner == null || residueScanner.isPrepared() ? true : false;
            default:
                return true;
        }
    }

    /**
     * Adds to the running collector's size rather than replacing it. For example, two calls with
     * 100 raise it by 200.
     */
    public void setMemSize(long memSize) {
        if (runningCacheScanner instanceof RunningCacheScan) {
            ((RunningCacheScan) runningCacheScanner).addSize(memSize);
        }
    }

}
