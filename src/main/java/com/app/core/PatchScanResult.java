/*
 * Holds ten fixed patch items, each titled and described from string resources and given a
 * drawable id, all placed in one PatchGroup. put routes scanned data by PatchScanner type to the
 * matching item, copying the first element into it. syncDataWhenTaskCompleted sets that item's
 * checked flag and the changed flag when it receives the item's completion code. getSize sums all
 * counts, getSelectedSize sums counts of visible items, and takeSelectedSize sums those and
 * removes them. reset rebuilds every item and the group, so references taken earlier go stale.
 */
package com.app.core;

import com.melrevik.libclean.R;
import com.melrevik.libclean.core.base.IScanResult;
import com.zenretec.library.util.AppInfo2;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class PatchScanResult implements IScanResult<ScanItemData> {

    /**
     * These item objects are the same ones stored in the group's list, so copying data into a
     * field updates what getGroups exposes.
     */
    private ScanItemData payItem;//支付的修复
    private ScanItemData systemItem;//系统的修复
    private ScanItemData wxItem;//微信的修复
    private ScanItemData phoneItem;//手机的修复

    private ScanItemData discPatchItem;//磁盘碎片
    private ScanItemData bootItem;//开机加速
    private ScanItemData discItem;//磁盘清理
    private ScanItemData addInItem;
    private ScanItemData memoryItem;//内存加速
    private ScanItemData adItem;//广告修复


    /**
     * initItems fills this with exactly one group; takeSelectedSize reads only index 0.
     */
    private ArrayList<PatchGroup> groups = new ArrayList<>();
    /**
     * Set by any completion code and by 10000; only reset clears it.
     */
    public boolean changed;

    public PatchScanResult() {
        super();
        initItems();
    }


    /**
     * Runs from the constructor and from reset. Each run makes new ScanItemData objects and a new
     * PatchGroup, so code still holding the old items no longer sees later updates. path receives
     * the title string, name the description, and fileType a drawable id.
     */
    private void initItems() {
        payItem = new ScanItemData();
        payItem.path = AppInfo2.getContext().getString(R.string.patch_pay);
        payItem.name = AppInfo2.getContext().getString(R.string.patch_pay_desc);
        payItem.fileType = R.drawable.ico_zf;

        systemItem = new ScanItemData();
        systemItem.path = AppInfo2.getContext().getString(R.string.patch_system);
        systemItem.name = AppInfo2.getContext().getString(R.string.patch_system_desc);
        systemItem.fileType = R.drawable.ico_xt;

        wxItem = new ScanItemData();
        wxItem.path = AppInfo2.getContext().getString(R.string.patch_wx);
        wxItem.name = AppInfo2.getContext().getString(R.string.patch_wx_desc);
        wxItem.fileType = R.drawable.ico_wx;

        phoneItem = new ScanItemData();
        phoneItem.path = AppInfo2.getContext().getString(R.string.patch_phone);
        phoneItem.name = AppInfo2.getContext().getString(R.string.patch_phone_desc);
        phoneItem.fileType = R.drawable.ico_tm;

        discPatchItem = new ScanItemData();
        discPatchItem.path = AppInfo2.getContext().getString(R.string.patch_disc_patch);
        discPatchItem.name = AppInfo2.getContext().getString(R.string.patch_disc_patch_desc);
        discPatchItem.fileType = R.drawable.ico_cp;

        bootItem = new ScanItemData();
        bootItem.path = AppInfo2.getContext().getString(R.string.patch_boot);
        bootItem.name = AppInfo2.getContext().getString(R.string.patch_boot_desc);
        bootItem.fileType = R.drawable.ic_qdx;

        discItem = new ScanItemData();
        discItem.path = AppInfo2.getContext().getString(R.string.patch_disc);
        discItem.name = AppInfo2.getContext().getString(R.string.patch_disc_desc);
        discItem.fileType = R.drawable.ico_cpsp;

        addInItem = new ScanItemData();
        addInItem.path = AppInfo2.getContext().getString(R.string.patch_add_in);
        addInItem.name = AppInfo2.getContext().getString(R.string.patch_add_in_desc);
        addInItem.fileType = R.drawable.ico_jz;

        memoryItem = new ScanItemData();
        memoryItem.path = AppInfo2.getContext().getString(R.string.patch_memory);
        memoryItem.name = AppInfo2.getContext().getString(R.string.patch_memory_desc);
        memoryItem.fileType = R.drawable.ico_nc;

        adItem = new ScanItemData();
        adItem.path = AppInfo2.getContext().getString(R.string.patch_ad);
        adItem.name = AppInfo2.getContext().getString(R.string.patch_ad_desc);
        adItem.fileType = R.drawable.ico_gg;


        ArrayList<ScanItemData> integers = new ArrayList<>();
        integers.add(payItem);
        integers.add(systemItem);
        integers.add(wxItem);
        integers.add(phoneItem);

        integers.add(discPatchItem);
        integers.add(bootItem);
        integers.add(discItem);
        integers.add(addInItem);
        integers.add(memoryItem);
        integers.add(adItem);

        // The expandable group holds the same list object built above, so removals by
        // takeSelectedSize shrink the list the group shows.
        PatchGroup group1 = new PatchGroup();
        group1.items = integers;
        group1.setName("拖慢手机的系统碎片");
        group1.subtitle = "可放心清理";
        group1.setCanExpand(true);

        groups.clear();
        groups.add(group1);

    }

    /**
     * Only the first element of data is used; a null or empty list, or a null first element,
     * leaves the item unchanged. The nine other select methods follow the same rule for their own
     * item.
     */
    private void selectPay(List<ScanItemData> data) {
        if (data != null && data.size() > 0) {
            ScanItemData item = data.get(0);
            if (item != null) {
                payItem.copyFrom(item);
            }
        }
    }

    private void selectSystem(List<ScanItemData> data) {
        if (data != null && data.size() > 0) {
            ScanItemData item = data.get(0);
            if (item != null) {
                systemItem.copyFrom(item);
            }
        }
    }

    private void selectWx(List<ScanItemData> data) {
        if (data != null && data.size() > 0) {
            ScanItemData item = data.get(0);
            if (item != null) {
                wxItem.copyFrom(item);
            }
        }
    }

    private void selectPhone(List<ScanItemData> data) {
        if (data != null && data.size() > 0) {
            ScanItemData item = data.get(0);
            if (item != null) {
                phoneItem.copyFrom(item);
            }
        }
    }


    private void selectDiscPatch(List<ScanItemData> data) {
        if (data != null && data.size() > 0) {
            ScanItemData item = data.get(0);
            if (item != null) {
                discPatchItem.copyFrom(item);
            }
        }
    }

    private void selectBoot(List<ScanItemData> data) {
        if (data != null && data.size() > 0) {
            ScanItemData item = data.get(0);
            if (item != null) {
                bootItem.copyFrom(item);
            }
        }
    }

    private void selectDisc(List<ScanItemData> data) {
        if (data != null && data.size() > 0) {
            ScanItemData item = data.get(0);
            if (item != null) {
                discItem.copyFrom(item);
            }
        }
    }

    private void selectAddIn(List<ScanItemData> data) {
        if (data != null && data.size() > 0) {
            ScanItemData item = data.get(0);
            if (item != null) {
                addInItem.copyFrom(item);
            }
        }
    }

    private void selectMemory(List<ScanItemData> data) {
        if (data != null && data.size() > 0) {
            ScanItemData item = data.get(0);
            if (item != null) {
                memoryItem.copyFrom(item);
            }
        }
    }

    private void selectAd(List<ScanItemData> data) {
        if (data != null && data.size() > 0) {
            ScanItemData item = data.get(0);
            if (item != null) {
                adItem.copyFrom(item);
            }
        }
    }

    /**
     * Looks only at the first group: null entries are removed, visible items add their count and
     * are also removed, and hidden items stay. Example: visible counts 20 and 35 plus one hidden
     * item give 55 and leave only the hidden item. Calling it again right after returns 0.
     */
    public long takeSelectedSize() {
        if (groups == null || groups.size() == 0) {
            return 0L;
        } else {
            long takeSize = 0;
            PatchGroup patchGroup = groups.get(0);
            if (patchGroup != null) {
                if (patchGroup.items != null) {
                    Iterator<ScanItemData> iterator = patchGroup.items.iterator();


                    while (iterator.hasNext()) {
                        ScanItemData item = iterator.next();
                        // Removing through the iterator keeps the walk valid while deleting from
                        // the same list; calling the list's remove inside a for-each would throw
                        // ConcurrentModificationException.
                        if (item == null) {
                            iterator.remove();
                        } else if (item.visible) {
                            // Each int count is added to a long total, so summing many counts does
                            // not overflow int.
                            takeSize += item.count;
                            iterator.remove();
                        }
                    }
                }
            }
            return takeSize;
        }
    }

    /**
     * Returns the live list, not a copy, so callers see reset's rebuild and the removals made by
     * takeSelectedSize.
     */
    public List<PatchGroup> getGroups() {
        return groups;
    }

    /**
     * Gives the same visible sum as takeSelectedSize, but over every group and without changing
     * the lists.
     */
    public long getSelectedSize() {
        long size = 0L;
        if (groups != null) {
            for (PatchGroup g : groups) {
                if (g == null) {
                    continue;
                }
                ArrayList<ScanItemData> items = g.items;
                if (items == null) continue;
                for (ScanItemData item : items) {
                    if (item == null) {
                        continue;
                    }
                    if (item.visible) {
                        size += item.count;
                    }
                }
            }
        }
        return size;
    }


    @Override
    public boolean valid() {
        return false;
    }

    @Override
    public long getSize() {
        long size = 0L;
        if (groups != null) {
            for (PatchGroup g : groups) {
                if (g == null) {
                    continue;
                }
                ArrayList<ScanItemData> items = g.items;
                if (items == null) continue;
                for (ScanItemData item : items) {
                    if (item == null) {
                        continue;
                    }
                    size += item.count;
                }
            }
        }
        return size;
    }

    @Override
    public void put(int type, List<ScanItemData> data) {
        switch (type) {
            case PatchScanner.TYPE_PAY://支付
                selectPay(data);
                break;
            case PatchScanner.TYPE_SYSTEM://系统
                selectSystem(data);
                break;
            case PatchScanner.TYPE_WX://微信
                selectWx(data);
                break;
            case PatchScanner.TYPE_PHONE://手机
                selectPhone(data);
                break;
            case PatchScanner.TYPE_DISC_PATCH://磁盘碎片
                selectDiscPatch(data);
                break;
            case PatchScanner.TYPE_BOOT://开机加速
                selectBoot(data);
                break;
            case PatchScanner.TYPE_DISC://磁盘清理
                selectDisc(data);
                break;
            case PatchScanner.TYPE_ADD_IN:
                selectAddIn(data);
                break;
            case PatchScanner.TYPE_MEMORY://内存加速
                selectMemory(data);
                break;
            case PatchScanner.TYPE_AD://广告修复
                selectAd(data);
                break;
            default:
                break;
        }
    }


    @Override
    public void reset() {
        if (groups != null) {
            groups.clear();
        }
        initItems();
        changed = false;
    }


    @Override
    public void syncDataWhenTaskCompleted(int progress) {
        switch (progress) {
            case PatchScanner.TYPE_PAY_COMPLETE://支付
                payItem.checked = true;
                changed = true;
                break;
            case PatchScanner.TYPE_SYSTEM_COMPLETE://系统
                systemItem.checked = true;
                changed = true;
                break;
            case PatchScanner.TYPE_WX_COMPLETE://微信
                wxItem.checked = true;
                changed = true;
                break;
            case PatchScanner.TYPE_PHONE_COMPLETE://手机
                phoneItem.checked = true;
                changed = true;
                break;
            case PatchScanner.TYPE_DISC_PATCH_COMPLETE://磁盘碎片
                discPatchItem.checked = true;
                changed = true;
                break;
            case PatchScanner.TYPE_BOOT_COMPLETE://开机加速
                bootItem.checked = true;
                changed = true;
                break;
            case PatchScanner.TYPE_DISC_COMPLETE://磁盘清理
                discItem.checked = true;
                changed = true;
                break;
            case PatchScanner.TYPE_ADD_IN_COMPLETE:
                addInItem.checked = true;
                changed = true;
                break;
            case PatchScanner.TYPE_MEMORY_COMPLETE://内存加速
                memoryItem.checked = true;
                changed = true;
                break;
            case PatchScanner.TYPE_AD_COMPLETE://广告修复
                adItem.checked = true;
                changed = true;
                break;
            // 10000 raises changed without checking any item.
            case 10000:
                changed = true;
        }
    }


}
