/*
 * Base for each cleanable entry in the cleaning list. It stores the title, icon, description and
 * deletion-effect text, the size before cleaning, the current and deleted sizes, and list state
 * such as checked, delete status, end-animation flag and list position. Subclasses decide how
 * files are held and answer count, empty, content and thumbnail queries. reset restores the sizes
 * and delete state but keeps texts, icon, group type, position and ignored path.
 */
package com.melrevik.libclean.tencent.model;

import android.net.Uri;

public abstract class ScanItem {
    //group type
    public static final int GROUP_TYPE_ITEM = 0;
    /**
     * Values for groupType; new items start as GROUP_TYPE_MULTI.
     */
    public static final int GROUP_TYPE_SINGLE = 1;
    public static final int GROUP_TYPE_MULTI = 2;

    /**
     * The TYPE_ values are for type, a field separate from groupType; type starts at 0, which
     * matches neither.
     */
    public static final int TYPE_SINGLE = 1;
    public static final int TYPE_MULTI = 2;
    private int type;

    private String fileName; // 名称
    private long oldSize; // 原size
    private long currentSize; // 现在size
    private long deleteSize; // 删除size
    private int iconId;
    private String fileInfo; // 缓存文件信息
    private String fileDelEffect; // 删除效果描述
    private int groupType = GROUP_TYPE_MULTI;  //group type
    /**
     * -1 means no position has been assigned.
     */
    private int realPosition = -1;   //item real position in tencent content
    private int deleteStatus; // 删除状态
    private boolean inEndAnim; // 是否在结束动画中
    /**
     * Items start checked, and reset checks them again.
     */
    private boolean checked = true; //是否选中删除
    private String ignoredPath; //ignored path segment

    public ScanItem(String fileName, long oldSize, int iconId, String fileInfo, String fileDelEffect) {
        this.fileName = fileName;
        this.oldSize = oldSize;
        this.iconId = iconId;
        this.fileInfo = fileInfo;
        this.fileDelEffect = fileDelEffect;
    }

    public String getIgnoredPath() {
        return ignoredPath;
    }

    public long getCurrentSize() {
        return currentSize;
    }

    public long getDeleteSize() {
        return deleteSize;
    }

    public int getDeleteStatus() {
        return deleteStatus;
    }

    public String getFileDelEffect() {
        return fileDelEffect;
    }

    public String getFileName() {
        return fileName;
    }

    public String getFileInfo() {
        return fileInfo;
    }

    public int getGroupType() {
        return groupType;
    }

    public int getIconId() {
        return iconId;
    }

    public int getRealPosition() {
        return realPosition;
    }

    public long getOldSize() {
        return oldSize;
    }

    public boolean isChecked() {
        return checked;
    }

    public boolean isInEndAnim() {
        return inEndAnim;
    }

    /**
     * Both subclasses call this first and then clear their own file lists.
     */
    public void reset() {
        oldSize = 0;
        currentSize = 0;
        deleteSize = 0;
        checked = true;
        deleteStatus = 0;
        inEndAnim = false;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public void setFileInfo(String fileInfo) {
        this.fileInfo = fileInfo;
    }

    public void setDeleteSize(long deleteSize) {
        this.deleteSize = deleteSize;
    }

    public void setCurrentSize(long currentSize) {
        this.currentSize = currentSize;
    }

    public void setDeleteStatus(int deleteStatus) {
        this.deleteStatus = deleteStatus;
    }

    public void setFileDelEffect(String fileDelEffect) {
        this.fileDelEffect = fileDelEffect;
    }

    public void setGroupType(int groupType) {
        this.groupType = groupType;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public void setIconId(int iconId) {
        this.iconId = iconId;
    }

    public void setInEndAnim(boolean inEndAnim) {
        this.inEndAnim = inEndAnim;
    }

    public void setIgnoredPath(String ignoredPathSegment) {
        this.ignoredPath = ignoredPathSegment;
    }

    public void setRealPosition(int realPositionInTencentContent) {
        this.realPosition = realPositionInTencentContent;
    }

    public void setOldSize(long scanOldSize) {
        this.oldSize = scanOldSize;
    }

    public void setType(int type){
        this.type = type;
    }

    public int getType(){
        return type;
    }

    public abstract int getItemCount();

    public abstract boolean isEmpty();

    public abstract boolean hasContent();

    /**
     * Both subclasses return an array of length four, with unused slots left null.
     */
    public abstract Uri[] getThumbnailUris();
}
