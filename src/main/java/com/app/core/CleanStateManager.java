/*
 * Holds scan and clean state shared across the process as one lazily built singleton: the latest
 * scan result, the categorized item list, the junk groups, the last cleaned RAM amount, a refresh
 * flag and a counter of running tasks. Callers store and read these values through plain setters
 * and getters with no locking beyond the volatile instance reference. Junk groups expire on their
 * own: each setJunkGroups call schedules a clear six seconds later, and only the latest call's
 * timer carries it out.
 */
package com.app.core;

import android.content.Context;
import android.os.Handler;

import com.melrevik.libclean.mode.JunkGroup;
import com.melrevik.libclean.tencent.model.ScanItem;
import com.melrevik.libclean.tencent.scan.ScanResult2;
import com.zenretec.library.util.AppInfo2;

import java.util.List;

public class CleanStateManager {
    private static volatile CleanStateManager instance;

    @Deprecated
    public static CleanStateManager getInstanceForContext(Context context) {
        return getInstance();
    }

    /**
     * Double-checked locking: the volatile field and the second null check inside the lock keep
     * two threads from each building an instance, which is created with the context from AppInfo2.
     */
    public static CleanStateManager getInstance() {
        if (instance == null) {
            synchronized (CleanStateManager.class) {
                if (instance == null) {
                    instance = new CleanStateManager(AppInfo2.getContext());
                }
            }
        }
        return instance;
    }

    public void release() {
    }

    private Context appContext;

    /***
     * 任务数量,启动一个任务+1,任务结束-1
     */
    private int activeTaskCount = 0;
    /**
     * 是否需要刷新CleanActivity
     */
    private boolean needRefresh = false;


    /**
     * 分类后的类型和列表
     */
    private List<ScanItem> typeList;
    private ScanResult2 cleanData;
    private List<JunkGroup> junkGroups;

    /**
     * Keeps the application context rather than the one passed in, so the singleton does not hold
     * on to an activity.
     */
    private CleanStateManager(Context context) {
        this.appContext = context.getApplicationContext();
    }

    /**
     * Reads the task counter kept by updateActiveTaskCount; true when the counter is exactly zero.
     */
    public boolean isIdle() {
        return activeTaskCount == 0;
    }

    public List<ScanItem> getTypeList() {
        return typeList;
    }

    public ScanResult2 getCleanData() {
        return cleanData;
    }

    public List<JunkGroup> getJunkGroups() {
        return junkGroups;
    }

    // 缓存上次清理的内存大小
    private int lastCleanRamData;

    public int getLastCleanRamData() {
        return lastCleanRamData;
    }

    /**
     * @return 是否需要刷新CleanActivity
     */
    public boolean isNeedRefresh() {
        return needRefresh;
    }

    public void setCleanData(ScanResult2 cleanData) {
        this.cleanData = cleanData;
    }

    /**
     * Bumped on every setJunkGroups call so that a delayed clear can tell whether a newer list has
     * replaced the one it was scheduled for.
     */
    private int junkGroupsVersion;

    public void setJunkGroups(List<JunkGroup> junkDataList) {
        this.junkGroups = junkDataList;
        // Example: calls at 0 s and 2 s capture versions 1 and 2, so the 6 s timer finds version 1
        // stale and the groups last until the second timer at 8 s.
        final int version = ++junkGroupsVersion;
        // new Handler() binds to the calling thread's Looper, so the caller needs one. Groups are
        // cleared 6 seconds after the latest call.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (version == junkGroupsVersion) {
                    clearJunkGroups();
                }
            }
        }, 6000);
    }

    private static final String TAG = "oOo00o00";

    private void clearJunkGroups() {
        junkGroups = null;
    }

    public void setTypeList(List<ScanItem> typeList) {
        this.typeList = typeList;
    }


    public void setLastCleanRamData(int lastCleanRAMData) {
        this.lastCleanRamData = lastCleanRAMData;
    }

    /**
     * @param refreshCleanActivity 是否需要刷新CleanActivity
     */
    public void setNeedRefresh(boolean refreshCleanActivity) {
        this.needRefresh = refreshCleanActivity;
    }

    /**
     * 添加或销毁一个active任务
     *
     * @param isAdd true:添加;false:销毁
     */
    public void updateActiveTaskCount(boolean isAdd) {
        // Callers are expected to pair each true call at task start with a false call at task end,
        // so that isIdle sees zero once nothing runs.
        if (isAdd) {
            activeTaskCount++;
        } else {
            activeTaskCount--;
        }
    }

}
