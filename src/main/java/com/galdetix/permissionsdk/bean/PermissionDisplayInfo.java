/*
 * Holds the title, description and icon shown for a permission; the fields are public and also
 * have getters and setters that apply no checks.
 */
package com.galdetix.permissionsdk.bean;

import android.graphics.drawable.Drawable;

public class PermissionDisplayInfo {
    public String desc;
    public Drawable icon;
    public String title;

    public String getDesc() {
        return desc;
    }

    public Drawable getIcon() {
        return icon;
    }

    public String getTitle() {
        return title;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setIcon(Drawable drawable) {
        this.icon = drawable;
    }
}
