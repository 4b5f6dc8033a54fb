/*
 * Holds one category of privacy-trace results for display and cleaning: its type, label and icon,
 * the collected items, a check flag that starts true, and a flag for whether its scan has
 * finished. Items are appended in batches. reset empties the items and restores the flags for a
 * new scan.
 */
package com.app.core;

import androidx.annotation.DrawableRes;

import java.util.ArrayList;
import java.util.List;

/**
 * description：隐私痕迹扫描结果分类
 */
public class PrivacyTraceCategory implements Cloneable {

    public static final int TYPE_CLIPBOARD = 1;
    public static final int TYPE_WEB_BROWSE = 2;
    public static final int TYPE_CHAT = 3;
    public static final int TYPE_ACCOUNT = 4;
    private int type;// 分类标识
    private String name;// 分类名称
    private @DrawableRes int iconRes;
    private List<PrivacyTraceItem> children;
    private boolean checked = true;// 默认选项true
    private boolean scanComplete;

    public PrivacyTraceCategory(int type, String name, @DrawableRes int iconRes) {
        this.type = type;
        this.name = name;
        this.iconRes = iconRes;
    }

    public void setScanComplete(boolean scanComplete) {
        this.scanComplete = scanComplete;
    }

    /**
     * The list is created on first use, so getChildren returns null until a batch has been added.
     * Elements are copied in with addAll, so the caller may clear its own list afterwards.
     */
    public void addChildren(List<PrivacyTraceItem> children) {
        if (this.children == null) {
            this.children = new ArrayList<>();
        }
        this.children.addAll(children);
    }

    /**
     * Clears the list in place rather than dropping it, so a list obtained earlier from
     * getChildren becomes empty too.
     */
    public void reset() {
        checked = true;
        scanComplete = false;
        if (children != null) {
            children.clear();
        }
    }

    public List<PrivacyTraceItem> getChildren() {
        return children;
    }

    public int getIconRes() {
        return iconRes;
    }

    public boolean isChecked() {
        return checked;
    }

    public String getName() {
        return name;
    }

    public boolean isScanComplete() {
        return scanComplete;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    /**
     * Shallow copy from Object.clone: the copy shares the same children list with the original.
     */
    @Override
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }

    public int getType() {
        return type;
    }
}
