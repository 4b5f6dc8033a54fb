/*
 * Scan result item that adds a category's display name, icon resource, completion flag and a type
 * code to FileInfo; the type is fixed at construction while the other fields change through
 * setters.
 */
package com.app.core;

import com.melrevik.libclean.tencent.model.FileInfo;

// 定义用来传递扫描结果的数据结构
public class JunkScanItem extends FileInfo {

    /**
     * 扫描项用来区分任务类型
     */
    public static final int TYPE_100 = 100;
    public static final int TYPE_200 = 200;
    public static final int TYPE_300 = 300;
    public static final int TYPE_400 = 400;
    public static final int TYPE_500 = 500;

    // 当前扫描项对应的扫描类型
    private int type;

    private String itemName;
    private int iconRes;
    private boolean scanComplete;

    /**
     * No setter exists for type, and any int is accepted, not only the TYPE_ constants.
     */
    public JunkScanItem(int type) {
        this.type = type;
    }

    public void setIconRes(int iconRes) {
        this.iconRes = iconRes;
    }

    public String getItemName() {
        return itemName;
    }

    public int getIconRes() {
        return iconRes;
    }

    public boolean isScanComplete() {
        return scanComplete;
    }

    public void clearScanComplete() {
        scanComplete = false;
    }

    public void setItemName(String itemName) {
        this.itemName = itemName;
    }

    public void setScanComplete(boolean scanComplete) {
        this.scanComplete = scanComplete;
    }

    public int getType() {
        return type;
    }
}
