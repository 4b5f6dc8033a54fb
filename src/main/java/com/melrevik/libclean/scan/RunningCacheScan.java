/*
 * Collects running-cache entries, accumulates their memory size, and packages them into a group
 * that starts fully selected. Before returning the group it sorts the shared children list so
 * entries with a higher app flag come first. Expansion of the group is enabled only below platform
 * API level M.
 */
package com.melrevik.libclean.scan;

import android.os.Build;

import com.melrevik.libclean.mode.InstalledAppAndRAM;
import com.melrevik.libclean.mode.JunkChild;
import com.melrevik.libclean.mode.JunkGroup;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 运行缓存
 */

public class RunningCacheScan extends JunkCollector {

    public static final String TITLE = "运行缓存";
    public boolean isExpandable = false;

    public RunningCacheScan() {
        // Set at construction, but the field is public and createGroup reads it each time it runs,
        // so a later change affects groups created afterwards.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            isExpandable = true;
        }
    }

    @Override
    protected void onReset() {

    }

    /**
     * Adds to both size and totalSize; size becomes the group size and, when it is zero, makes
     * createGroup return null even if children exist.
     */
    public void addSize(long memSize) {
        size += memSize;
        totalSize += memSize;
    }

    @Override
    public JunkGroup createGroup() {
        // Example: three children whose added sizes total zero bytes still yield no group.
        if (children == null || size == 0 || children.size() <= 0) {
            return null;
        }


        JunkGroup group = new JunkGroup();
        group.setName(TITLE);
        group.setSize(size);
        group.setChildrenItems(children);
        group.setSelect(1);
        group.setCanExpand(isExpandable);

        // Sorts children in place after they are handed to the group. Higher app flag first; entries
        // with other child types or a null app go last and keep their order among themselves.
        Collections.sort(children, new Comparator<JunkChild>() {
            @Override
            public int compare(JunkChild lhs, JunkChild rhs) {
                boolean lHasApp = lhs instanceof InstalledAppAndRAM && ((InstalledAppAndRAM) lhs).getApp() != null;
                boolean rHasApp = rhs instanceof InstalledAppAndRAM && ((InstalledAppAndRAM) rhs).getApp() != null;
                if (!lHasApp || !rHasApp) {
                    return lHasApp == rHasApp ? 0 : (lHasApp ? -1 : 1);
                }
                if (lhs instanceof InstalledAppAndRAM && rhs instanceof InstalledAppAndRAM) {
                    InstalledAppAndRAM lhsItem = (InstalledAppAndRAM) lhs;
                    InstalledAppAndRAM rhsItem = (InstalledAppAndRAM) rhs;

                    if (lhsItem.getApp() == null || rhsItem.getApp() == null) {
                        return 0;
                    }

                    // Equal flags return 0, and Collections.sort is stable, so entries with the
                    // same flag keep their collected order; e.g. flags 1, 3, 1 sort to 3, 1, 1.
                    if (lhsItem.getApp().flag
                            > rhsItem.getApp().flag) {
                        return -1;
                    } else if (lhsItem.getApp().flag
                            == rhsItem.getApp().flag) {
                        return 0;
                    } else {
                        return 1;
                    }
                } else {
                    return 0;
                }
            }
        });
        return group;
    }
}
