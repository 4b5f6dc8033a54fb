/*
 * Collects picture scan results. put routes FileInfo lists by kind into either the main picture
 * list, whose sizes add up in totalSize, or the filtered-picture list. finishGrouping then sorts a
 * copy of the main list newest first, files each picture into ListDataMode entries of picGroup and
 * adds its size to the group, after which getSize reports the group's size instead of totalSize.
 * buildJunkGroup wraps picGroup in a one-child JunkGroup once that size is non-zero. reset clears
 * the lists, sizes and flags so the object can serve another scan.
 */
package com.app.core;

import com.melrevik.libclean.R;
import com.melrevik.libclean.core.base.IScanResult;
import com.melrevik.libclean.mode.JunkChild;
import com.melrevik.libclean.mode.JunkChildPic;
import com.melrevik.libclean.mode.JunkGroup;
import com.melrevik.libclean.tencent.model.ListDataMode;
import com.melrevik.libclean.tencent.model.FileInfo;
import com.melrevik.libclean.pic.scan.PicJunkFileType;
import com.zenretec.library.util.AppInfo2;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class PicJunkResult implements IScanResult<FileInfo> {

    /**
     * Filled only through addFiles; getFiles returns this same list, so callers share it.
     */
    protected final ArrayList<FileEntry> files;
    /**
     * Running sum of sizes added by addPicsToList; getSize reports it until the switch to
     * picGroup's size.
     */
    private long totalSize;
    //微信图片垃圾文件
    private PicJunkFileType picGroup = new PicJunkFileType(AppInfo2.getContext().getString(R.string.pic_garbage), R.drawable.wechat_pic_garbage);
    /**
     * 过滤后的图片
     */
    private List<FileInfo> filteredPics;
    /**
     * Set by syncDataWhenTaskCompleted for task types 501 and 10000; cleared by reset.
     */
    public boolean scanCompleted;
    /**
     * Chooses which total getSize reports: false means totalSize, true means picGroup's current
     * size.
     */
    private boolean sizeFromPicGroup = false;
    /**
     * Input to groupByAge when finishGrouping runs.
     */
    private List<FileInfo> picList;

    public PicJunkResult() {
        files = new ArrayList<>();
        picGroup.setType(0);
        picList = new ArrayList<>();
        filteredPics = new ArrayList<>();
    }

    /**
     * Appends non-null entries with no de-duplication; null or empty input is ignored.
     */
    private void addFilteredPics(List<FileInfo> pics) {
        if (pics == null || pics.size() == 0 || filteredPics == null) {
            return;
        }
        for (FileInfo p : pics) {
            if (p != null) {
                filteredPics.add(p);
            }
        }
    }

    /**
     * Sorts and walks a copy, so picList keeps its insertion order.
     */
    private void groupByAge(List<FileInfo> pics, PicJunkFileType picGroup) {
        if (pics != null && pics.size() != 0) {
            List<FileInfo> temp = new ArrayList<FileInfo>(pics);
            if (picGroup instanceof PicJunkFileType) {
                sortByDateDesc(temp);
                for (FileInfo pic : temp) {
                    // The age is measured in milliseconds from the current time. The thresholds
                    // are 180 days (15552000000), 90 days (7776000000) and 30 days (2592000000). A
                    // picture modified 100 days ago gives about 8640000000 and takes the second
                    // branch.
                    long now = System.currentTimeMillis();
                    long diff = now - pic.time;
                    if (diff > 15552000000L) {// 半年以前
                        // Looks up the mode by name; when none exists, a collapsed mode is
                        // created, the picture is added to it and the mode is added to the group.
                        ListDataMode genre = picGroup.findMode("");
                        if (genre == null) {
                            genre = new ListDataMode();
                            genre.setName("");
                            genre.setExpanded(false);
                            genre.addInfo(pic);
                            picGroup.addMode(genre);
                        } else {
                            genre.addInfo(pic);
                        }
                    } else if (diff > 7776000000L) {// 3-6个月
                        ListDataMode genre = picGroup.findMode("");
                        if (genre == null) {
                            genre = new ListDataMode();
                            genre.setName("");
                            genre.setExpanded(false);
                            genre.addInfo(pic);
                            picGroup.addMode(genre);
                        } else {
                            genre.addInfo(pic);
                        }
                    } else if (diff > 2592000000L) {// 1-3个月
                        ListDataMode genre = picGroup.findMode("");
                        if (genre == null) {
                            genre = new ListDataMode();
                            genre.setName("");
                            genre.setExpanded(false);
                            genre.addInfo(pic);
                            picGroup.addMode(genre);
                        } else {
                            genre.addInfo(pic);
                        }
                    } else {
                        ListDataMode genre = picGroup.findMode("");
                        if (genre == null) {
                            genre = new ListDataMode();
                            genre.setName("");
                            genre.setExpanded(false);
                            genre.addInfo(pic);
                            picGroup.addMode(genre);
                        } else {
                            genre.addInfo(pic);
                        }
                    }

                    // Each picture's size is added to the old size and copied to the current size.
                    // For example, starting from 0, pictures of 2 MB and 3 MB leave 2 MB and then
                    // 5 MB.
                    long finalSize = picGroup.getOldSize() + pic.size;
                    picGroup.setCurrentSize(finalSize);
                    picGroup.setOldSize(finalSize);
                }
            }
        }
    }

    /**
     * Before grouping this returns totalSize; once sizeFromPicGroup is set it returns picGroup's
     * current size.
     */
    private long computeSize() {
        if (sizeFromPicGroup) {
            return picGroup.getCurrentSize();
        }

        return totalSize;
    }

    /**
     * Null entries are skipped; every added picture's size goes into totalSize, so a picture added
     * twice is counted twice.
     */
    private void addPicsToList(List<FileInfo> pics) {
        if (pics != null && pics.size() != 0 && picList != null) {
            for (FileInfo pic : pics) {
                if (pic != null) {
                    picList.add(pic);
                    totalSize += pic.size;
                }
            }
        }
    }

    /**
     * Returns null when there is no picGroup or its size is still 0, so callers must handle null.
     * The single child refers to picGroup itself and carries its size.
     */
    public JunkGroup buildJunkGroup() {
        JunkGroup group = null;

        if (picGroup != null && picGroup.getOldSize() != 0) {

            group = new JunkGroup();
            group.setName("");
            group.setSize(picGroup.getOldSize());

            JunkChildPic junk = new JunkChildPic();
            junk.mPicFile = picGroup;
            junk.setSelect(0);
            junk.name = "";
            junk.size = picGroup.getOldSize();
            junk.mDeepCleanPos = 6;

            ArrayList<JunkChild> junkChildren = new ArrayList<JunkChild>();
            junkChildren.add(junk);

            group.setChildrenItems(junkChildren);
            group.setSelect(0);
            group.setCanExpand(true);

        }

        return group;
    }

    public ArrayList<FileEntry> getFiles() {
        return files;
    }

    public PicJunkFileType getPicGroup() {
        return picGroup;
    }

    public List<FileInfo> getFilteredPics() {
        return filteredPics;
    }

    public void addFiles(ArrayList<FileEntry> fileList) {
        if (fileList != null && fileList.size() != 0) {
            for (FileEntry p : fileList) {
                if (p != null) {
                    files.add(p);
                }
            }
        }
    }

    /**
     * Only pictures already put are grouped; later puts change picList and totalSize but not the
     * group.
     */
    public void finishGrouping() {
        groupByAge(picList, picGroup);
        sizeFromPicGroup = true;
    }

    /**
     * Sort list by timestamp descending.
     */
    protected void sortByDateDesc(List<FileInfo> list) {
        if (list != null && list.size() != 0) {
            // A larger time sorts first. A null sorts after any non-null entry, because a non-null
            // lhs against a null rhs returns -1. Equal times return 0, and since Collections.sort
            // is stable, such entries keep their order.
            Collections.sort(list, (lhs, rhs) -> {
                if (lhs != null && (rhs == null || lhs.time > rhs.time)) {
                    return -1;
                }

                if (rhs != null && (lhs == null || lhs.time < rhs.time)) {
                    return 1;
                }

                return 0;
            });
        }
    }

    @Override
    public boolean valid() {
        // Always reports invalid.
        return false;
    }

    @Override
    public long getSize() {
        return computeSize();
    }

    @Override
    public void put(int kind, List<FileInfo> data) {
        // Kinds 300 and 400 both feed the main list, 200 feeds the filtered list, and any other
        // kind is dropped.
        switch (kind) {
            case 300:
                addPicsToList(data);
                break;
            case 400:
                addPicsToList(data);
                break;
            case 200:
                addFilteredPics(data);
                break;
        }
    }

    @Override
    public void reset() {
        // Each collection is cleared in place, so lists already returned by the getters become
        // empty too.
        if (picGroup != null) {
            picGroup.reset();
        }
        if (picList != null) {
            picList.clear();
        }
        if (filteredPics != null) {
            filteredPics.clear();
        }
        if (files != null) {
            files.clear();
        }
        scanCompleted = false;
        sizeFromPicGroup = false;
        totalSize = 0;
    }

    @Override
    public void syncDataWhenTaskCompleted(int taskType) {
        // Type 501 only marks completion; 10000 also switches getSize to picGroup's size, whether
        // or not finishGrouping has run.
        switch (taskType) {
            case 501:
                scanCompleted = true;
                break;

            case 10000:
                scanCompleted = true;
                sizeFromPicGroup = true;
                break;
        }
    }

}
