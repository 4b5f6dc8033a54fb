/*
 * Merges up to four sub-scan results (main, WeChat, APK, picture) into one ordered list of six
 * display groups. The constructor and reset seed zero-size placeholder groups. As scan stages
 * finish, syncDataWhenTaskCompleted forwards stage codes to the matching sub-result and swaps its
 * rebuilt group into the slot of the same name through replaceGroup. Code 10000 resyncs every
 * sub-result and sets scanCompleted, which changes how computeTotalSize, removeUnselectedGroups
 * and copyGroupsIfCompleted behave. Sub-results arrive through the setters and may stay null; each
 * use checks for null first.
 */
package com.app.core;

import android.text.TextUtils;
import android.util.Log;

import com.melrevik.libclean.R;
import com.melrevik.libclean.core.IScanData;
import com.melrevik.libclean.core.base.IScanResult;
import com.melrevik.libclean.mode.InstalledAppAndRAM;
import com.melrevik.libclean.mode.JunkChild;
import com.melrevik.libclean.mode.JunkChildCache;
import com.melrevik.libclean.mode.JunkGroup;
import com.melrevik.libclean.tencent.model.ScanItem;
import com.zenretec.library.util.FileUtils;
import com.zenretec.library.util.AppInfo2;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class JunkScanResult implements IScanResult<IScanData> {
    /**
     * Group names double as lookup keys: replaceGroup finds a slot by name equality, so a rebuilt
     * group whose name differs from these is appended at the end instead of landing in its slot.
     */
    public static final String WECHAT_JUNK_NAME = "微信垃圾";
    public static final String PICTURE_JUNK_NAME = "垃圾图片";
    /**
     * Type codes accepted by getSubResult: 1 to 5 select an item of weChatScanResult, 6 the
     * picture group; they are declared out of numeric order, so read the values, not the order.
     */
    public static final int TYPE_WECHAT_CHAT_PIC = 1;
    public static final int TYPE_WECHAT_CHAT_VIDEO = 2;
    public static final int TYPE_WECHAT_RECEIVED_FILES = 4;
    public static final int TYPE_WECHAT_CHAT_VOICE = 3;
    public static final int TYPE_WECHAT_COLLECTED_PIC = 5;
    public static final int TYPE_JUNK_PIC = 6;
    /**
     * Source of the first three groups and of the running-cache size used by getSelectedChildren;
     * while null, those groups keep their placeholders.
     */
    private JunkScanResult2 mainScanResult;
    private WeChatScanResult weChatScanResult;
    private JunkScanResult3 apkScanResult;
    private PicJunkResult picFileScanResult;
    /**
     * Set by codes 401, 1401, 1601 and 10000 in syncDataWhenTaskCompleted and cleared by reset.
     */
    public boolean finished;
    /**
     * Set only by code 10000 and cleared by reset; it switches computeTotalSize from summing
     * sub-results to summing groups, and it gates removeUnselectedGroups and
     * copyGroupsIfCompleted.
     */
    private boolean scanCompleted;
    /**
     * Display list whose order initGroups fixes and replaceGroup keeps, by putting each rebuilt
     * group back at the index of the group it replaces.
     */
    private ArrayList<JunkGroup> scanGroups;

    public JunkScanResult() {
        scanCompleted = false;
        // Seeding the placeholders here gives replaceGroup a named slot to match before any scan
        // reports.
        initGroups();
    }

    // 用新分组替换列表中的同名分组并保持原位置；新分组为空或大小为 0 时只移除旧分组
    private void replaceGroup(JunkGroup newGroup, ArrayList<JunkGroup> list, String groupName) {
        if (list != null) {
            // An empty groupName leaves the list untouched, even when a new group is given.
            if (!TextUtils.isEmpty(groupName)) {
                String name;
                int index = -1;
                JunkGroup junkGroup;
                // The new group's own name takes priority over groupName, so a rebuilt group always
                // targets the slot that carries its own name.
                if (newGroup != null) {
                    name = newGroup.getName();
                } else {
                    name = groupName;
                }
                // Linear search for the first non-null group whose name equals name; null entries
                // are skipped, never matched. Example: list [A, B, C] with a rebuilt group named B
                // gives index 1, so B is removed and the new group is inserted at 1, giving [A,
                // B', C].
                int position = 0;
                while (position < list.size()) {
                    junkGroup = list.get(position);
                    if (junkGroup == null || !name.equals(junkGroup.getName())) {
                        position++;
                    } else {
                        index = position;
                        break;
                    }
                }
                if (!(index == -1 || list == null)) {
                    list.remove(index);
                }
                // A zero-size group is not inserted, so its slot disappears: [A, B, C] with an
                // empty B becomes [A, C]. A later non-empty group named B then finds no match and
                // is appended, giving [A, C, B'].
                if (newGroup != null && newGroup.getSize() != 0) {
                    // If no slot matched (index == -1), the new group is appended at the end instead.
                    if (list == null || index > list.size() || index < 0) {
                        if (list != null) {
                            list.add(newGroup);
                            return;
                        }
                        return;
                    } else if (list != null) {
                        list.add(index, newGroup);
                        return;
                    } else {
                        return;
                    }
                } else {
                    return;
                }
            }
        }
    }

    /**
     * Before completion the total comes straight from the sub-results; afterwards it comes from
     * the groups, so trimming done by removeUnselectedGroups shows up. Example: groups of size
     * 100, 0 and 50 plus a null entry sum to 150.
     */
    private long computeTotalSize() {
        long total = 0;
        if (this.scanCompleted) {
            Iterator it = this.scanGroups.iterator();
            while (it.hasNext()) {
                JunkGroup junkGroup = (JunkGroup) it.next();
                total = (junkGroup == null ? 0 : junkGroup.getSize()) + total;
            }
            return total;
        }
        if (this.apkScanResult != null) {
            total = this.apkScanResult.getSize();
        }
        if (this.mainScanResult != null) {
            total += this.mainScanResult.getSize();
        }
        if (this.weChatScanResult != null) {
            total += this.weChatScanResult.getSize();
        }
        return this.picFileScanResult != null ? total + this.picFileScanResult.getSize() : total;
    }

    /**
     * Builds six groups in fixed display order, each with size 0, select 1, no children and not
     * expandable. The list is a new object, so callers keep whatever list they fetched earlier.
     */
    private void initGroups() {
        this.scanGroups = new ArrayList();
        JunkGroup junkGroup = new JunkGroup();
        junkGroup.setName("运行缓存");
        junkGroup.setSize(0);
        junkGroup.setChildrenItems(null);
        junkGroup.setSelect(1);
        junkGroup.setCanExpand(false);
        this.scanGroups.add(junkGroup);
        JunkGroup junkGroup2 = new JunkGroup();
        junkGroup2.setName("缓存垃圾");
        junkGroup2.setSize(0);
        junkGroup2.setChildrenItems(null);
        junkGroup2.setSelect(1);
        junkGroup2.setCanExpand(false);
        this.scanGroups.add(junkGroup2);
        JunkGroup junkGroup3 = new JunkGroup();
        junkGroup3.setName("卸载残留");
        junkGroup3.setSize(0);
        junkGroup3.setChildrenItems(null);
        junkGroup3.setSelect(1);
        junkGroup3.setCanExpand(false);
        this.scanGroups.add(junkGroup3);
        JunkGroup junkGroup4 = new JunkGroup();
        junkGroup4.setName("无用安装包");
        junkGroup4.setSize(0);
        junkGroup4.setChildrenItems(null);
        junkGroup4.setSelect(1);
        junkGroup4.setCanExpand(false);
        this.scanGroups.add(junkGroup4);
        JunkGroup junkGroup5 = new JunkGroup();
        junkGroup5.setName(WECHAT_JUNK_NAME);
        junkGroup5.setSize(0);
        junkGroup5.setChildrenItems(null);
        junkGroup5.setSelect(1);
        junkGroup5.setCanExpand(false);
        this.scanGroups.add(junkGroup5);
        JunkGroup junkGroup6 = new JunkGroup();
        junkGroup6.setName(PICTURE_JUNK_NAME);
        junkGroup6.setSize(0);
        junkGroup6.setChildrenItems(null);
        junkGroup6.setSelect(1);
        junkGroup6.setCanExpand(false);
        this.scanGroups.add(junkGroup6);
    }

    /**
     * Final pass for code 10000. It pushes completion codes into every present sub-result, then
     * fetches or builds its groups, marks them completed and swaps them in. The APK and picture
     * results get 201, 401 and (pictures only) 501 again before 10000, the same codes that cases
     * 1501, 1601, 1801 and 1901 send. A result whose stage codes never arrived therefore still
     * receives them here. The main result receives only 10000.
     */
    private void syncAllScanResults() {
        if (this.mainScanResult != null) {
            this.mainScanResult.syncDataWhenTaskCompleted(10000);
            JunkGroup groupByName = this.mainScanResult.getGroupByName("缓存垃圾");
            if (groupByName != null) {
                groupByName.setScanCompleted(true);
            }
            replaceGroup(groupByName, this.scanGroups, "缓存垃圾");
            groupByName = this.mainScanResult.getGroupByName("运行缓存");
            if (groupByName != null) {
                groupByName.setScanCompleted(true);
            }
            replaceGroup(groupByName, this.scanGroups, "运行缓存");
            groupByName = this.mainScanResult.getGroupByName("卸载残留");
            if (groupByName != null) {
                groupByName.setScanCompleted(true);
            }
            replaceGroup(groupByName, this.scanGroups, "卸载残留");
        }
        JunkGroup buildGroup;
        if (this.weChatScanResult != null) {
            this.weChatScanResult.syncDataWhenTaskCompleted(10000);
            buildGroup = this.weChatScanResult.buildGroup();
            if (buildGroup != null) {
                buildGroup.setScanCompleted(true);
            }
            replaceGroup(buildGroup, this.scanGroups, WECHAT_JUNK_NAME);
        }
        if (this.apkScanResult != null) {
            this.apkScanResult.syncDataWhenTaskCompleted(201);
            this.apkScanResult.syncDataWhenTaskCompleted(401);
            this.apkScanResult.syncDataWhenTaskCompleted(10000);
            buildGroup = this.apkScanResult.getJunkGroup();
            if (buildGroup != null) {
                buildGroup.setScanCompleted(true);
            }
            replaceGroup(buildGroup, this.scanGroups, "无用安装包");
        }
        if (this.picFileScanResult != null) {
            this.picFileScanResult.syncDataWhenTaskCompleted(201);
            this.picFileScanResult.syncDataWhenTaskCompleted(401);
            this.picFileScanResult.syncDataWhenTaskCompleted(501);
            this.picFileScanResult.syncDataWhenTaskCompleted(10000);
            buildGroup = this.picFileScanResult.buildJunkGroup();
            if (buildGroup != null) {
                buildGroup.setScanCompleted(true);
            }
            replaceGroup(buildGroup, this.scanGroups, PICTURE_JUNK_NAME);
        }
    }

    /**
     * Collects the chosen items to clean. The group named by the header_ram string gives one
     * synthetic InstalledAppAndRAM entry instead of its children, but only when mainScanResult
     * reports a positive running-cache size; otherwise it falls through to the normal child walk.
     * A JunkChildCache counts if it is selected itself or if any of its childCacheOfChild entries
     * is, and it is added at most once. Other children count only with select == 1.
     */
    public ArrayList<JunkChild> getSelectedChildren() {
        ArrayList<JunkChild> arrayList = new ArrayList();
        if (this.scanGroups == null) {
            return arrayList;
        }
        String ramGroupName = AppInfo2.getContext().getString(R.string.header_ram);
        Iterator it = this.scanGroups.iterator();
        while (it.hasNext()) {
            JunkGroup junkGroup = (JunkGroup) it.next();
            if (junkGroup != null) {
                // The double negation reads: enter only when the group name equals the resource
                // string and mainScanResult is set.
                if (!(!ramGroupName.equals(junkGroup.getName()) || this.mainScanResult == null)) {
                    InstalledAppAndRAM installedAppAndRAM = new InstalledAppAndRAM();
                    installedAppAndRAM.name = junkGroup.getName();
                    boolean hasRunningCache = false;
                    installedAppAndRAM.size = this.mainScanResult.getRunningCacheSize();
                    if (installedAppAndRAM.size > 0) {
                        hasRunningCache = true;
                    }
                    // Example: a running-cache size of 0 adds no synthetic entry, and the group's
                    // own children are walked instead.
                    if (hasRunningCache) {
                        arrayList.add(installedAppAndRAM);
                        continue;
                    }
                }
                List childrenItems = junkGroup.getChildrenItems();
                if (childrenItems != null) {
                    Iterator childIterator = childrenItems.iterator();
                    while (childIterator.hasNext()) {
                        JunkChild junkChild = (JunkChild) childIterator.next();
                        if (junkChild != null) {
                            Iterator subChildIterator;
                            if (junkChild instanceof JunkChildCache) {
                                JunkChildCache junkChildCache = (JunkChildCache) junkChild;
                                if (junkChildCache.getSelect() == 1) {
                                    arrayList.add(junkChildCache);
                                } else {
                                    List subChildren = junkChildCache.childCacheOfChild;
                                    if (subChildren != null) {
                                        subChildIterator = subChildren.iterator();
                                        while (subChildIterator.hasNext()) {
                                            // Breaking at the first selected sub-child adds the
                                            // parent once even when several are selected; the
                                            // sub-children themselves are never added to the
                                            // result.
                                            if (((JunkChild) subChildIterator.next()).getSelect() == 1) {
                                                arrayList.add(junkChildCache);
                                                break;
                                            }
                                        }
                                    }
                                }
                            } else if (junkChild.getSelect() == 1) {
                                arrayList.add(junkChild);
                            }
                        }
                    }
                }
            }
        }
        return arrayList;
    }

    /**
     * Acts only after completion. It re-fetches the three main groups from mainScanResult after
     * refreshScanners and drops null or unnamed groups. Of the WeChat, picture and APK groups, a
     * selected one is removed whole. From an unselected one, its selected children are removed and
     * their sizes subtracted. Example: a group of size 300 with children 100 (selected) and 200
     * (unselected) keeps only the 200 child and its size becomes 200.
     */
    public void removeUnselectedGroups() {
        if (this.scanCompleted) {
            if (this.mainScanResult != null) {
                this.mainScanResult.refreshScanners();
                JunkGroup groupByName = this.mainScanResult.getGroupByName("缓存垃圾");
                if (groupByName != null) {
                    groupByName.setScanCompleted(true);
                }
                replaceGroup(groupByName, this.scanGroups, "缓存垃圾");
                groupByName = this.mainScanResult.getGroupByName("运行缓存");
                if (groupByName != null) {
                    groupByName.setScanCompleted(true);
                }
                replaceGroup(groupByName, this.scanGroups, "运行缓存");
                groupByName = this.mainScanResult.getGroupByName("卸载残留");
                if (groupByName != null) {
                    groupByName.setScanCompleted(true);
                }
                replaceGroup(groupByName, this.scanGroups, "卸载残留");
            }
            // Removal goes through the iterators so each loop can keep walking the same list it
            // shrinks.
            Iterator it = this.scanGroups.iterator();
            while (it.hasNext()) {
                JunkGroup junkGroup = (JunkGroup) it.next();
                if (junkGroup == null || TextUtils.isEmpty(junkGroup.getName())) {
                    it.remove();
                } else if (junkGroup.getName().equals(WECHAT_JUNK_NAME) || junkGroup.getName().equals(PICTURE_JUNK_NAME) || junkGroup.getName().equals("无用安装包")) {
                    if (junkGroup.getSelect() == 1) {
                        it.remove();
                    } else {
                        List<JunkChild> childrenItems = junkGroup.getChildrenItems();
                        if (childrenItems != null) {
                            Iterator<JunkChild> childIterator = childrenItems.iterator();
                            while (childIterator.hasNext()) {
                                JunkChild next = childIterator.next();
                                if (next == null) {
                                    childIterator.remove();
                                } else if (next.select == 1) {
                                    // The group size is reduced child by child from the public
                                    // size field, so it stays equal to the sum of the remaining
                                    // children only if it started equal.
                                    junkGroup.setSize(junkGroup.getSize() - next.size);
                                    childIterator.remove();
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Returns null for a type outside 1 to 6 or when the sub-result owning that type is not set.
     */
    public ScanItem getSubResult(int type) {
        switch (type) {
            case 1:
                if (this.weChatScanResult != null) {
                    return this.weChatScanResult.getChatPicMode();
                }
                break;
            case 2:
                if (this.weChatScanResult != null) {
                    return this.weChatScanResult.getChatVideoMode();
                }
                break;
            case 3:
                if (this.weChatScanResult != null) {
                    return this.weChatScanResult.getChatVoiceMode();
                }
                break;
            case 4:
                if (this.weChatScanResult != null) {
                    return this.weChatScanResult.getReceivedFilesMode();
                }
                break;
            case 5:
                if (this.weChatScanResult != null) {
                    return this.weChatScanResult.getCollectedPicMode();
                }
                break;
            case 6:
                if (this.picFileScanResult != null) {
                    return this.picFileScanResult.getPicGroup();
                }
                break;
        }
        return null;
    }

    /**
     * Hands out the live list, so caller changes alter this object's state, and reset empties a
     * list a caller already holds.
     */
    public List<JunkGroup> getGroups() {
        return this.scanGroups;
    }

    /**
     * Sums the size of every non-null child with select == 1 across all groups. Group-level select
     * and childCacheOfChild entries are not consulted, so the total can differ from what
     * getSelectedChildren returns. Example: children of 10 (selected), 20 and 30 (selected) give
     * 40.
     */
    public long getSelectedTotalSize() {
        long total = 0;
        for (JunkGroup junkGroup : this.scanGroups) {
            long nextTotal;
            if (junkGroup == null || junkGroup.getChildrenItems() == null) {
                nextTotal = total;
            } else {
                long runningTotal = total;
                for (JunkChild junkChild : junkGroup.getChildrenItems()) {
                    if (junkChild != null && junkChild.select == 1) {
                        nextTotal = junkChild.size + runningTotal;
                    } else {
                        nextTotal = runningTotal;
                    }
                    runningTotal = nextTotal;
                }
                nextTotal = runningTotal;
            }
            total = nextTotal;
        }
        return total;
    }

    /**
     * Returns null before completion but a list, possibly empty, afterwards. Each group is
     * duplicated with JunkGroup.copy and null groups are left out.
     */
    public List<JunkGroup> copyGroupsIfCompleted() {
        if (!this.scanCompleted) {
            return null;
        }
        List<JunkGroup> arrayList = new ArrayList();
        if (this.scanGroups != null) {
            for (JunkGroup junkGroup : this.scanGroups) {
                if (junkGroup != null) {
                    arrayList.add(junkGroup.copy());
                }
            }
        }
        return arrayList;
    }

    /**
     * Data never enters through put; it comes only from the sub-results passed to the setters.
     */
    @Override
    public void put(int type, List<IScanData> list) {
    }

    @Override
    public void reset() {
        this.finished = false;
        this.scanCompleted = false;
        if (this.scanGroups != null) {
            // Clearing first empties the old list for callers that fetched it from getGroups,
            // since initGroups then assigns a new list. The sub-result references stay set.
            this.scanGroups.clear();
        }
        initGroups();
    }

    @Override
    public boolean valid() {
        return false;
    }

    /**
     * Dispatches stage codes by owner. 101 to 401 go to mainScanResult, 601 to 1401 to
     * weChatScanResult, 1501 and 1601 to apkScanResult, 1501 and 1801 to 1901 to
     * picFileScanResult, and 10000 to all of them. Inbound codes are often translated, for example
     * 201 forwards 301 and then swaps in the cache group. Unknown codes are ignored, and a code
     * that arrives while its sub-result is null is dropped, not queued.
     */
    @Override
    public void syncDataWhenTaskCompleted(int code) {
        JunkGroup buildGroup;
        switch (code) {
            // Code 101 only forwards 301 to the main result; no group is replaced yet.
            case 101:
                if (this.mainScanResult != null) {
                    this.mainScanResult.syncDataWhenTaskCompleted(301);
                    return;
                }
                return;
            case 201:
                if (this.mainScanResult != null) {
                    this.mainScanResult.syncDataWhenTaskCompleted(301);
                    JunkGroup groupByName = this.mainScanResult.getGroupByName("缓存垃圾");
                    if (groupByName != null) {
                        groupByName.setScanCompleted(true);
                    }
                    replaceGroup(groupByName, this.scanGroups, "缓存垃圾");
                    return;
                }
                return;
            case 301:
                if (this.mainScanResult != null) {
                    this.mainScanResult.syncDataWhenTaskCompleted(401);
                    JunkGroup groupByName2 = this.mainScanResult.getGroupByName("运行缓存");
                    if (groupByName2 != null) {
                        groupByName2.setScanCompleted(true);
                    }
                    replaceGroup(groupByName2, this.scanGroups, "运行缓存");
                    return;
                }
                return;
            // Forwards 701 and then 10000 before fetching the third main group, and sets finished
            // even when mainScanResult is null.
            case 401:
                if (this.mainScanResult != null) {
                    this.mainScanResult.syncDataWhenTaskCompleted(701);
                    this.mainScanResult.syncDataWhenTaskCompleted(10000);
                    buildGroup = this.mainScanResult.getGroupByName("卸载残留");
                    if (buildGroup != null) {
                        buildGroup.setScanCompleted(true);
                    }
                    replaceGroup(buildGroup, this.scanGroups, "卸载残留");
                }
                this.finished = true;
                return;
            // Codes 601 to 1201 pass the same number through unchanged; the WeChat group is
            // rebuilt only at 1401.
            case 601:
                if (this.weChatScanResult != null) {
                    this.weChatScanResult.syncDataWhenTaskCompleted(601);
                    return;
                }
                return;
            case 701:
                if (this.weChatScanResult != null) {
                    this.weChatScanResult.syncDataWhenTaskCompleted(701);
                    return;
                }
                return;
            case 1001:
                if (this.weChatScanResult != null) {
                    this.weChatScanResult.syncDataWhenTaskCompleted(1001);
                    return;
                }
                return;
            case 1201:
                if (this.weChatScanResult != null) {
                    this.weChatScanResult.syncDataWhenTaskCompleted(1201);
                    return;
                }
                return;
            case 1401:
                if (this.weChatScanResult != null) {
                    this.weChatScanResult.syncDataWhenTaskCompleted(1401);
                    this.weChatScanResult.syncDataWhenTaskCompleted(10000);
                    Log.i("=================", " wx size = " + FileUtils.formatSize(this.weChatScanResult.getSize()));
                    buildGroup = this.weChatScanResult.buildGroup();
                    if (buildGroup != null) {
                        buildGroup.setScanCompleted(true);
                    }
                    replaceGroup(buildGroup, this.scanGroups, WECHAT_JUNK_NAME);
                }
                this.finished = true;
                return;
            // One code advances both the APK and the picture result with 201.
            case 1501:
                if (this.apkScanResult != null) {
                    this.apkScanResult.syncDataWhenTaskCompleted(201);
                }
                if (this.picFileScanResult != null) {
                    this.picFileScanResult.syncDataWhenTaskCompleted(201);
                    return;
                }
                return;
            case 1601:
                if (this.apkScanResult != null) {
                    this.apkScanResult.syncDataWhenTaskCompleted(401);
                    this.apkScanResult.syncDataWhenTaskCompleted(10000);
                    buildGroup = this.apkScanResult.getJunkGroup();
                    if (buildGroup != null) {
                        buildGroup.setScanCompleted(true);
                    }
                    replaceGroup(buildGroup, this.scanGroups, "无用安装包");
                }
                this.finished = true;
                return;
            case 1801:
                if (this.picFileScanResult != null) {
                    this.picFileScanResult.syncDataWhenTaskCompleted(401);
                    return;
                }
                return;
            case 1901:
                if (this.picFileScanResult != null) {
                    this.picFileScanResult.syncDataWhenTaskCompleted(501);
                    this.picFileScanResult.syncDataWhenTaskCompleted(10000);
                    buildGroup = this.picFileScanResult.buildJunkGroup();
                    if (buildGroup != null) {
                        buildGroup.setScanCompleted(true);
                    }
                    replaceGroup(buildGroup, this.scanGroups, PICTURE_JUNK_NAME);
                    return;
                }
                return;
            // Only this case sets scanCompleted, after syncAllScanResults has refreshed every
            // group.
            case 10000:
                syncAllScanResults();
                this.finished = true;
                this.scanCompleted = true;
                return;
            default:
                return;
        }
    }

    /**
     * The setters only store references, so they must run before the related codes reach
     * syncDataWhenTaskCompleted for those codes to have any effect.
     */
    public void setApkScanResult(JunkScanResult3 apkFileScanResult) {
        this.apkScanResult = apkFileScanResult;
    }

    public void setMainScanResult(JunkScanResult2 mainScanResult) {
        this.mainScanResult = mainScanResult;
    }

    public void setPicFileScanResult(PicJunkResult picJunkResult) {
        this.picFileScanResult = picJunkResult;
    }

    public void setWeChatScanResult(WeChatScanResult weChatScanResult) {
        this.weChatScanResult = weChatScanResult;
    }

    /**
     * The value depends on scanCompleted, as computeTotalSize describes.
     */
    @Override
    public long getSize() {
        return computeTotalSize();
    }
}
