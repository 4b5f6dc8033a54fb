/*
 * Gathers APK-file junk and prepares it for display. removeDuplicateApks marks repeat copies of
 * the same package and version by lowering their type, and filterAndSortApks then rebuilds the
 * children list: trusted entries stay in their original order, and the rest are regrouped by type
 * and sorted by size within each type. Running deduplication first lets the lowered types decide
 * which type bucket an entry lands in.
 */
package com.melrevik.libclean.scan;

import android.text.TextUtils;

import androidx.collection.ArrayMap;

import com.melrevik.libclean.CleanItem;
import com.melrevik.libclean.mode.ApkData;
import com.melrevik.libclean.mode.JunkChild;
import com.melrevik.libclean.mode.JunkChildApk;
import com.melrevik.libclean.mode.JunkGroup;

import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/**
 * 无用安装包垃圾搜索
 */

public class UselessApkScan extends JunkCollector {

    public static final String TITLE = "无用安装包";

    @Override
    protected void onReset() {

    }

    private void dedupeApk(ApkData apk, ArrayMap<String, ApkData> apks) {
        if (apk == null || apks == null) {
            return;
        }

        String key;

        // Entries without a package name are keyed by the hash of their file path; otherwise by
        // package name followed by version code, e.g. package a with version 3 gives key a3.
        if (TextUtils.isEmpty(apk.mPackageName)) {
            key = String.valueOf(apk.mApkPath.hashCode());
        } else {
            key = apk.mPackageName + apk.mVersionCode;
        }

        // The first entry seen for a key is kept unchanged; each later one with a type above 4 is
        // lowered to 4, so a second copy of type 6 ends up sorted with type 4.
        if (!apks.containsKey(key)) {
            apks.put(key, apk);
        } else {
            if (apk.mType > 4) {
                apk.mType = 4;
            }
        }
    }

    @Override
    public JunkGroup createGroup() {
        if (children != null && children.size() > 0) {
            JunkGroup group = new JunkGroup();
            group.setName(TITLE);
            group.setSize(size);
            group.setChildrenItems(children);
            return group;
        }

        return null;
    }

    /**
     * 标记重复的安装包
     */
    public void removeDuplicateApks() {
        if (children != null && children.size() > 0) {
            // The map lives only for this call, so duplicates are detected only within the current
            // children.
            ArrayMap<String, ApkData> apks = new ArrayMap<>();
            for (JunkChild child : children) {
                if (child instanceof JunkChildApk) {
                    ApkData apk = ((JunkChildApk) child).mApkData;
                    dedupeApk(apk, apks);
                }
            }
        }
    }

    public void filterAndSortApks(List<CleanItem> trustModeList) {
        //数据为null或者为空，不进行处理
        if (children == null || children.size() == 0) {
            return;
        }
        List<JunkChildApk> type1Apks = new LinkedList<>();
        List<JunkChildApk> type2Apks = new LinkedList<>();
        List<JunkChildApk> type3Apks = new LinkedList<>();
        List<JunkChildApk> type4Apks = new LinkedList<>();
        List<JunkChildApk> type5Apks = new LinkedList<>();
        List<JunkChildApk> type6Apks = new LinkedList<>();
        List<JunkChildApk> type7Apks = new LinkedList<>();
        Iterator<JunkChild> iterator = children.iterator();

        // Every entry that reaches the end of the loop body is removed, so after the loop children
        // holds only trusted APK entries; non-APK children and APKs whose type is outside 1 to 8
        // are dropped.
        while (iterator.hasNext()) {
            JunkChild junkChild = iterator.next();
            if (junkChild instanceof JunkChildApk) {
                JunkChildApk child = (JunkChildApk) junkChild;
                ApkData apkData = child.mApkData;
                if (apkData == null) {
                    iterator.remove();
                    continue;
                }
                //信任列表中的安装包留在原集合中
                if (ScanHelper.isInTrustList(apkData.mApkPath, trustModeList)) {
                    continue;
                }
                //根据apkData信息，添加到不同的子集合
                switch (apkData.mType) {
                    case 1:
                        type1Apks.add(child);
                        break;
                    case 2:
                        type2Apks.add(child);
                        break;
                    case 3:
                    // Type 8 is placed with type 3 and ordered among them by size alone.
                    case 8:
                        type3Apks.add(child);
                        break;
                    case 4:
                        type4Apks.add(child);
                        break;
                    case 5:
                        type5Apks.add(child);
                        break;
                    case 6:
                        type6Apks.add(child);
                        break;
                    case 7:
                        type7Apks.add(child);
                        break;
                    default:
                        break;
                }
            }
            iterator.remove();
        }
        //排序方式为降序
        Comparator<JunkChildApk> comparator = new Comparator<JunkChildApk>() {
            @Override
            public int compare(JunkChildApk lhs, JunkChildApk rhs) {
                // Orders by size descending; equal sizes compare as 0, and the stable sort keeps
                // their relative order.
                if (lhs == null || rhs == null) return 0;
                if (lhs.size > rhs.size) {
                    return -1;
                } else if (lhs.size == rhs.size) {
                    return 0;
                } else {
                    return 1;
                }
            }
        };

        Collections.sort(type1Apks, comparator);
        Collections.sort(type2Apks, comparator);
        Collections.sort(type3Apks, comparator);
        Collections.sort(type4Apks, comparator);
        Collections.sort(type5Apks, comparator);
        Collections.sort(type6Apks, comparator);
        Collections.sort(type7Apks, comparator);
        //将类型排序过后的子集合重新添加到集合中
        children.addAll(type1Apks);
        children.addAll(type2Apks);
        children.addAll(type3Apks);
        children.addAll(type4Apks);
        children.addAll(type5Apks);
        children.addAll(type6Apks);
        children.addAll(type7Apks);
    }
}
